/*
 * Reads events left in an older SQLite table, event1, and rebuilds each row as an OldEvent so a
 * caller can send them and then remove them by log_id through delete. queryAll reads one batch at
 * a time and deletes any row too large for the cursor window so the next batch can get past it. A
 * clean read that finds nothing deletes the database file and sets isEmpty, after which queryAll
 * returns null without touching disk. Errors are logged and swallowed.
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
import com.yh.sdk.analytics.entity.Event;
import com.yh.sdk.analytics.entity.OldEvent;
import com.yh.sdk.analytics.util.AnalyticsLogUtils;
import com.yh.sdk.analytics.util.AnalyticsUtils;
import com.yh.sdk.common.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版使用的本地缓存
 */
public class AwsSQLiteCacheImpl extends SQLiteOpenHelper implements IEventCache {

    public final static String EVENT_TABLE_NAME = "event1";
    private final Context mContext;
    /**
     * Latched to true after a clean empty read and never reset, since the database file is gone by
     * then.
     */
    private boolean isEmpty = false;

    public AwsSQLiteCacheImpl(Context context, String fileName) {
        // Requests schema version 2, so opening a version-1 file runs onUpgrade to add
        // client_session.
        super(context, fileName, null, 2);
        mContext = context;
    }

    @Override
    @Deprecated
    public void insert(Event event) {
    }

    @Deprecated
    private void insertInternal(Event event) {
    }

    @Override
    public long count() {
        SQLiteDatabase database = this.getReadableDatabase();
        return count(database);
    }

    /**
     * Returns 0 if the statement fails, for instance when the table is missing, so 0 stands for
     * both empty and unreadable.
     */
    private long count(SQLiteDatabase database) {
        long count = 0;
        try (SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM " + EVENT_TABLE_NAME)) {
            count = statement.simpleQueryForLong();
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("aws_sql_count_error", Log.getStackTraceString(e));
        }
        return count;
    }

    @Override
    public List<Event> queryAll(String limit) {
        // After the file was deleted this returns null, not an empty list, so callers must check
        // for null.
        if (isEmpty) {
            return null;
        }
        String[] columns = new String[]{"log_id", "client_session", "event", "log_type", "source_type", "log_time", "attributes"};
        List<Event> listEvents = new ArrayList<>();
        Cursor cursor = null;
        boolean failed = false;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // limit is used as the SQL LIMIT text, e.g. "50", and null means no limit; with no
            // ORDER BY, the row order is whatever SQLite returns.
            cursor = database.query(EVENT_TABLE_NAME, columns, null, null, null, null, null, limit);
            try {
                while(cursor.moveToNext()) {
                    String logId = cursor.getString(cursor.getColumnIndex("log_id"));
                    String clientSession = cursor.getString(cursor.getColumnIndex("client_session"));
                    String eventName = cursor.getString(cursor.getColumnIndex("event"));
                    String logType = cursor.getString(cursor.getColumnIndex("log_type"));
                    long logTime = cursor.getLong(cursor.getColumnIndex("log_time"));
                    String attr = cursor.getString(cursor.getColumnIndex("attributes"));
                    OldEvent event = new OldEvent.Builder().eventName(eventName).logType(logType).attributes(AnalyticsUtils.transformJson2Map(attr)).logTime(logTime).logId(logId).clientSession(clientSession).build();
                    listEvents.add(event);
                }
            } catch (Exception e) {
                AnalyticsLogUtils.Log.i("aws_sql_query_cursor_error", Log.getStackTraceString(e));
                // Rows read before the failure stay in listEvents and are still returned; the flag
                // only stops the database deletion below.
                failed = true;
                // 防止数据量太大导致的CursorWindow溢出
                if (e instanceof SQLiteBlobTooBigException || e.getClass().getSimpleName().equalsIgnoreCase("CursorWindowAllocationException")) {
                    // listEvents.size() is the zero-based position of the failing row, e.g. after
                    // reading 3 rows the fourth row failed; an exception thrown inside this
                    // cleanup reaches the outer catch below.
                    deleteRowInPosition(listEvents.size());
                }
            }
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("aws_sql_query_error", Log.getStackTraceString(e));
            failed = true;
        } finally {
            ObjectUtils.closeQuietly(cursor);
        }
        // An empty result from a query that ran without error deletes the whole database file.
        if (!failed && listEvents.isEmpty()) {
            isEmpty = true;
            mContext.deleteDatabase(getDatabaseName());
            AnalyticsLogUtils.Log.i("aws_sql_query_empty");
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
        try(Cursor cursor = getReadableDatabase().query(EVENT_TABLE_NAME, columns, null, null, null, null, null, String.valueOf(bigRowPosition + 1))) {
            // 定位到第一行大数据
            if (cursor.moveToLast()) {
                String logId = cursor.getString(cursor.getColumnIndex("log_id"));
                SQLiteDatabase writableDatabase = getWritableDatabase();
                // Removes every row that shares this log_id.
                writableDatabase.delete(EVENT_TABLE_NAME, "log_id = ?", new String[]{logId});
                AnalyticsLogUtils.Log.i("aws_sql_delete_big_row", logId);
            }
        }
    }

    @Override
    public void delete(List<Event> events) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            // One DELETE per event with no transaction; the first failure ends the loop and leaves
            // the remaining events in the table.
            for (Event event : events) {
                database.delete(EVENT_TABLE_NAME, "log_id = ?", new String[]{event.getLogId()});
            }
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("aws_sql_delete_error", Log.getStackTraceString(e));
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE_NAME
                    + "(log_id varchar not null,"
                    + "client_session varchar,"
                    + "event varchar not null,"
                    + "log_type varhcar not null,"
                    + "source_type varchar not null,"
                    + "log_time varchar not null,"
                    + "attributes varchar)";
            db.execSQL(sql);
        } catch (Exception e) {
            AnalyticsLogUtils.Log.i("aws_sql_create_error", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 has a step; it adds the client_session column that
        // queryAll reads.
        if (oldVersion == 1) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN client_session VARCHAR", EVENT_TABLE_NAME));
        }
    }
}
