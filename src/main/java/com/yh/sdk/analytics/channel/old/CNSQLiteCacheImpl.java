/*
 * Reads events left in an older SQLite table, event, and rebuilds each row as a CNOldEvent with
 * its device, package and preset fields. queryAll splits each batch: rows whose log type is
 * "debug" are passed as JSON to LogStoreAdapter and deleted here, and the rest are returned for
 * the caller to send and later delete by log_id. realQueryAll does the raw read, removing any row
 * too large for the cursor window and, after a clean read that finds nothing, deleting the
 * database file. Errors are logged and swallowed.
 */
package com.yh.sdk.analytics.channel.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.yh.sdk.analytics.channel.IEventCache;
import com.yh.sdk.analytics.entity.CNOldEvent;
import com.yh.sdk.analytics.entity.Event;
import com.yh.sdk.analytics.util.AnalyticsLogUtils;
import com.yh.sdk.analytics.util.AnalyticsUtils;
import com.yh.sdk.common.util.ObjectUtils;
import com.yh.sdk.core.log.LogStoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class CNSQLiteCacheImpl extends SQLiteOpenHelper implements IEventCache {

    private final Context mContext;

    public final static String TABLE_NAME = "event";
    /**
     * Set only by realQueryAll after the database file is deleted, and never reset.
     */
    private boolean isEmpty = false;

    public CNSQLiteCacheImpl(Context context, String fileName) {
        super(context, fileName, null, 1);
        mContext = context;
    }

    @Override
    public void insert(Event event) {
    }

    @Override
    public long count() {
        SQLiteDatabase database = this.getReadableDatabase();
        return (int) count(database);
    }

    /**
     * Returns 0 if the statement fails, for instance when the table is missing, so 0 stands for
     * both empty and unreadable.
     */
    private long count(SQLiteDatabase database) {
        long count = 0;
        try (SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM " + TABLE_NAME)) {
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("cn_sql_count_error", Log.getStackTraceString(e));
        }
        return count;
    }

    @Override
    public List<Event> queryAll(String limit) {
        // Returns null, not an empty list, once the database file has been deleted.
        if (isEmpty) {
            return null;
        }
        List<Event> nonDebugEvents = new ArrayList<>();
        List<Event> debugEvents = new ArrayList<>();
        // If realQueryAll finds nothing it deletes the file and returns an empty list, so this
        // call returns an empty list and the next one returns null.
        for (CNOldEvent event : realQueryAll(limit)) {
            // Comparing from the literal side sends a null log type to the non-debug list.
            if ("debug".equals(event.getLogType())) {
                debugEvents.add(event);
                // Debug rows are forwarded before being deleted; if delete fails they stay in the
                // table and the next batch forwards them again.
                LogStoreAdapter.getInstance().logOldEvent(event.toJsonObject());
            } else {
                nonDebugEvents.add(event);
            }
        }
        // 删除已转交的 debug 日志
        if (!debugEvents.isEmpty()) {
            delete(debugEvents);
        }
        // A batch can be shorter than limit, even empty, while rows remain: with limit "50" and 50
        // debug rows, all are forwarded and deleted and an empty list comes back.
        return nonDebugEvents;
    }

    /**
     * Reads up to limit rows without filtering debug events. An empty result read without error deletes the database
     * and sets isEmpty.
     */
    public List<CNOldEvent> realQueryAll(String limit) {
        String[] columns = new String[]{"log_id", "timestamp", "log_type", "source_type", "event", "real_device_id", "temp_device_id", "package_name", "platform", "package_id", "preset", "attributes"};

        List<CNOldEvent> listEvents = new ArrayList<>();
        Cursor cursor = null;
        boolean readFailed = false;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // limit is the SQL LIMIT text, e.g. "50", and null means no limit; with no ORDER BY
            // the row order is whatever SQLite returns.
            cursor = database.query(TABLE_NAME, columns, null, null, null, null, null, limit);
            try {
                while(cursor.moveToNext()) {
                    String logId = cursor.getString(cursor.getColumnIndex("log_id"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    String logType = cursor.getString(cursor.getColumnIndex("log_type"));
                    String eventName = cursor.getString(cursor.getColumnIndex("event"));
                    String realDeviceId = cursor.getString(cursor.getColumnIndex("real_device_id"));
                    String tempDeviceId = cursor.getString(cursor.getColumnIndex("temp_device_id"));
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    String packageId = cursor.getString(cursor.getColumnIndex("package_id"));
                    String preset = cursor.getString(cursor.getColumnIndex("preset"));
                    String attr = cursor.getString(cursor.getColumnIndex("attributes"));
                    CNOldEvent event = new CNOldEvent.Builder().eventName(eventName).logType(logType).attributes(AnalyticsUtils.transformJson2Map(attr)).timeStamp(timestamp).presetProperties(AnalyticsUtils.transformJson2Map(preset)).realDeviceId(realDeviceId).tempDeviceId(tempDeviceId).packageName(packageName).packageId(packageId).logId(logId).build();
                    listEvents.add(event);
                }
            } catch (Exception e) {
                AnalyticsLogUtils.Log.i("cn_sql_query_cursor_error", Log.getStackTraceString(e));
                // Rows read before the failure are kept and returned; the flag only stops the file
                // deletion below.
                readFailed = true;
                // 防止数据量太大导致的CursorWindow溢出
                if (e instanceof SQLiteBlobTooBigException || e.getClass().getSimpleName().equalsIgnoreCase("CursorWindowAllocationException")) {
                    // listEvents.size() is the zero-based position of the failing row, e.g. 3 rows
                    // read means the fourth failed; an exception thrown by this cleanup reaches
                    // the outer catch.
                    deleteRowInPosition(listEvents.size());
                }
            }
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("cn_sql_query_error", Log.getStackTraceString(e));
            readFailed = true;
        } finally {
            ObjectUtils.closeQuietly(cursor);
        }
        // 没查询到数据，删除 database
        if (listEvents.isEmpty() && !readFailed) {
            isEmpty = true;
            mContext.deleteDatabase(getDatabaseName());
            AnalyticsLogUtils.Log.i("cn_sql_query_empty");
        }
        return listEvents;
    }

    /**
     * 删除会引起异常的行
     * @param bigRowPosition
     */
    private void deleteRowInPosition(int bigRowPosition) {
        String[] columns = new String[]{"log_id"};
        // 只需要找到第一个大数据的logId，然后删除这行即可
        try(Cursor cursor = getReadableDatabase().query(TABLE_NAME, columns, null, null, null, null, null, String.valueOf(bigRowPosition + 1))) {
            // 定位到第一行大数据
            if (cursor.moveToLast()) {
                String logId = cursor.getString(cursor.getColumnIndex("log_id"));
                SQLiteDatabase writableDatabase = getWritableDatabase();
                // Removes every row that shares this log_id.
                writableDatabase.delete(TABLE_NAME, "log_id = ?", new String[]{logId});
                AnalyticsLogUtils.Log.i("cn_sql_delete_big_row", logId);
            }
        }
    }

    @Override
    public void delete(List<Event> event) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // One DELETE per event with no transaction; the first failure ends the loop and leaves
            // the rest in the table.
            for (Event oldEvent : event) {
                database.delete(TABLE_NAME, "log_id = ?", new String[]{oldEvent.getLogId()});
            }
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("cn_sql_delete_error", Log.getStackTraceString(e));
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "(log_id varchar not null,"
                    + "timestamp varchar not null,"
                    + "log_type varhcar not null,"
                    + "source_type varchar not null,"
                    + "event varchar not null,"
                    + "real_device_id varchar,"
                    + "temp_device_id varchar,"
                    + "package_name varchar not null,"
                    + "platform varchar not null,"
                    + "package_id varchar not null,"
                    + "preset varchar not null,"
                    + "attributes varchar)";
            db.execSQL(sql);
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("cn_sql_create_error", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
