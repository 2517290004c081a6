/*
 * Persists attribution events in a single SQLite table. Each row holds a random UUID, a role ID,
 * the channel list joined by commas, the params as JSON text, a TimeUtils timestamp and an integer
 * status that starts at 0. Callers insert rows, change a row's status by event ID, read rows back
 * as DBEvent objects through queryAll, and delete them in batches. Every operation catches its own
 * exceptions and logs them with the database name and stack trace. Reads then return 0 or an empty
 * list, so callers see a failure only as missing data.
 */
package com.yh.sdk.attribution.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.yh.sdk.common.util.CommonLogUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.core.util.TimeUtils

import java.util.UUID

import org.json.JSONObject

/**
 * @description  数据库存储事件回传
 */
open class AttributionSQLLiteHelper(context: Context, dbName: String, version: Int) : SQLiteOpenHelper(context, dbName, null, version) {

    /**
     * One row read back from the table. Channels come from splitting the stored text on ",", so an
     * empty list saved as "" returns as [""].
     */
    data class DBEvent(
        val eventId: String,
        val roleId: String,
        val channels: List<String>,
        val eventParams: JSONObject,
        val timestamp: Long,
        val status: Int
    )

    companion object{
        const val TABLE_NAME = "events"
        const val COLUMN_EVENT_ID = "event_id"
        const val COLUMN_ROLE_ID = "role_id"
        const val COLUMN_TIMESTAMP = "timestamp"
        const val COLUMN_CHANNELS = "channels"
        const val COLUMN_EVENT_PARAMS = "event_params"
        const val COLUMN_STATUS = "status"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        runCatching {
            // A null db does nothing. IF NOT EXISTS lets onUpgrade call this again safely after
            // its drop.
            db?.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMN_EVENT_ID TEXT, $COLUMN_ROLE_ID TEXT, " +
                        "$COLUMN_CHANNELS TEXT, $COLUMN_EVENT_PARAMS TEXT, $COLUMN_TIMESTAMP LONG, " +
                        "$COLUMN_STATUS INT)"
            )
        }.onFailure {
            failureLog("attribution_sql_create_error", it)
        }
    }

    /**
     * Any version change drops the table, so every stored row is lost.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // 在这里,您可以执行数据库版本的升级操作，例如添加新的表或更新现有表的结构
        db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        // 重新创建表
        onCreate(db)
    }

    open fun insert(roleId:String?, channels: List<String>, eventParams: JSONObject) {
        runCatching {
            // A null roleId writes nothing and reports no error.
            roleId?.let {
                val values = ContentValues().apply {
                    put(COLUMN_EVENT_ID, UUID.randomUUID().toString())
                    put(COLUMN_ROLE_ID, it)
                    // A channel name that contains "," splits apart on read: ["a,b"] is stored as
                    // "a,b" and comes back as ["a","b"].
                    put(COLUMN_CHANNELS, channels.joinToString(","))
                    put(COLUMN_EVENT_PARAMS, eventParams.toString())
                    put(COLUMN_TIMESTAMP, TimeUtils.getRealNowTimeMillis())
                    put(COLUMN_STATUS, 0)
                }
                writableDatabase.insert(TABLE_NAME, null, values)
            }
        }.onFailure {
            failureLog("attribution_sql_insert_error", it)
        }
    }

    /**
     * Matches rows by event ID. An unknown ID updates zero rows without throwing.
     */
    open fun update(eventId: String, status: Int) {
        runCatching {
            val values = ContentValues().apply {
                put(COLUMN_STATUS, status)
            }
            writableDatabase.update(TABLE_NAME, values, "$COLUMN_EVENT_ID = ?", arrayOf(eventId))
        }.onFailure {
            failureLog("attribution_sql_update_error", it)
        }
    }

    open fun bulkDelete(eventIds: List<String>) {
        runCatching {
            writableDatabase.apply {
                // All deletes share one transaction. If any delete throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the whole
                // batch; runCatching then logs the error.
                beginTransaction()
                try {
                    eventIds.forEach { eventId ->
                        delete(TABLE_NAME, "$COLUMN_EVENT_ID = ?", arrayOf(eventId))
                    }
                    setTransactionSuccessful()
                } finally {
                    endTransaction()
                }
            }
        }.onFailure {
            failureLog("attribution_sql_delete_error", it)
        }
    }

    open fun count(): Long {
        return runCatching {
            // use closes the compiled statement after the count is read.
            readableDatabase.compileStatement("SELECT COUNT(*) FROM $TABLE_NAME").use { it.simpleQueryForLong() }
        }.onFailure {
            // On failure this returns 0, which looks the same as an empty table.
            failureLog("attribution_sql_count_error", it)
        }.getOrDefault(0L)
    }

    /**
     * limit is passed as the SQL LIMIT text, for example "50", and null reads every row. There is
     * no ORDER BY, so SQL does not fix the row order.
     */
    open fun queryAll(limit: String?): List<DBEvent> {
        return runCatching {
            readableDatabase.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                limit
            ).use { cursor ->
                val list = mutableListOf<DBEvent>()
                if (cursor.moveToFirst()) {
                    do {
                        val eventId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_ID))
                        val roleId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ROLE_ID))
                        val channels = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHANNELS)).split(",")
                        // Params are parsed with GsonUtils, with an empty JSONObject given as the
                        // fallback argument.
                        val eventParams = GsonUtils.getObject(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT_PARAMS)), JSONObject::class.java, JSONObject())
                        val timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP))
                        val status = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS))
                        list.add(DBEvent(eventId, roleId, channels, eventParams, timestamp, status))
                    } while (cursor.moveToNext())
                }
                list
            }
        }.onFailure {
            // If any row fails to read, the whole result becomes an empty list and rows already
            // read are discarded.
            failureLog("attribution_sql_query_error", it)
        }.getOrDefault(listOf())
    }

    // log
    private fun failureLog(code: String, throwable: Throwable){
        // Logs at info level, using the operation's code string as the event name.
        CommonLogUtils.Log.i(code, mapOf(
            "dbName" to databaseName,
            "throwable" to Log.getStackTraceString(throwable)
        ))
    }
}
