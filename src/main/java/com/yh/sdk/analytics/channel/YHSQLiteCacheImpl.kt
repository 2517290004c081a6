/*
 * Stores analytics events as rows of two text columns, id and data, in one SQLite table, and
 * implements IEventCache over that table. The calls run in this order: insert adds one row per
 * event, queryAll reads up to a limit of rows back as Event objects, delete removes the rows
 * matching the given events' ids, and count reports the row total. Each operation catches its own
 * failures and logs them through failureLog with the database name and stack trace. After logging,
 * it returns an empty list or 0 rather than throwing. If a row is too large to read through the
 * cursor, that row is deleted so later reads can get past it.
 */
package com.yh.sdk.analytics.channel

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.yh.sdk.analytics.entity.Event
import com.yh.sdk.analytics.util.AnalyticsLogUtils

/**
 * 数据缓存，SQLite实现
 */
class YHSQLiteCacheImpl(context: Context, dbName: String) :
    SQLiteOpenHelper(context, dbName, null, 1), IEventCache {

    /**
     * Name of the single table that every statement in this class reads and writes.
     */
    private val tableName = "event"

    override fun onCreate(db: SQLiteDatabase?) {
        runCatching {
            // IF NOT EXISTS makes a repeat creation harmless. The id column is not null but has no
            // unique constraint, so duplicate ids can be stored, and a delete by id removes all of
            // them.
            val sql = "CREATE TABLE IF NOT EXISTS $tableName(id varchar not null,data varchar)"
            db?.execSQL(sql)
        }.onFailure { failureLog("analytics_sql_create_error", it) }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    override fun insert(event: Event?) {
        runCatching {
            // An event whose data is null is skipped, and nothing is written for it.
            event?.data?.also {
                val values = ContentValues()
                values.put("id", event.logId)
                values.put("data", event.data)
                writableDatabase.insert(tableName, null, values)
            }
        }.onFailure { failureLog("analytics_sql_insert_error", it) }
    }

    override fun delete(events: List<Event>?) {
        runCatching {
            // All deletes in one call share a transaction. If any delete throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. A
            // null list commits an empty transaction.
            writableDatabase.beginTransaction()
            events?.forEach {
                writableDatabase.delete(tableName, "id = ?", arrayOf(it.logId))
            }
            writableDatabase.setTransactionSuccessful()
        }.onFailure { failureLog("analytics_sql_delete_error", it) }
        // Runs outside the first runCatching so the transaction is ended even when a delete
        // failed.
        runCatching { writableDatabase.endTransaction() }
    }

    /**
     * limit is passed as the SQL LIMIT clause, for example "100" returns at most 100 rows.
     */
    override fun queryAll(limit: String): List<Event> {
        return runCatching {
            val result = mutableListOf<Event>()
            // Holds the cursor position of the row being read, so after a failure it points at the
            // row that could not be loaded.
            var index = 0
            // An empty column array selects every column. No ORDER BY is given.
            readableDatabase.query(
                tableName,
                emptyArray(),
                null, null, null, null, null, limit
            ).use {
                // 查询大数据会触发CursorWindowAllocationException, 需要删除坏数据
                runCatching {
                    while (it.moveToNext()) {
                        index = it.position
                        result.add(
                            Event.Builder()
                                .setLogId(it.getString(it.getColumnIndex("id")))
                                .setData(it.getString(it.getColumnIndex("data")))
                                .build()
                        )
                    }
                }.onFailure { e ->
                    if (e is SQLiteBlobTooBigException || e.javaClass.simpleName.equals(
                            "CursorWindowAllocationException",
                            true
                        )
                    ) {
                        // Example: rows 0 to 2 are read, then row 3 is too big. index is 3, the
                        // result keeps the three rows already read, and row 3 is deleted.
                        deleteRowInPosition(index)
                    } else {
                        failureLog("analytics_sql_query_cursor_error", e)
                    }
                }
            }
            // On a cursor failure this holds only the rows read before it.
            result
        }.getOrElse {
            failureLog("analytics_sql_query_error", it)
            emptyList()
        }
    }

    /**
     * 删除SQL查询结果中第[size]条数据
     * SQLite的游标是从0开始赋值，但数量统计是从1开始
     */
    private fun deleteRowInPosition(size: Int) {
        // Failures here are swallowed without logging.
        runCatching {
            // LIMIT size+1 and moveToLast land on position size. For example, size 3 gives LIMIT
            // 4, and the last row is the fourth, at position 3. This relies on the query returning
            // rows in the same order as the failed read.
            readableDatabase.query(
                tableName, arrayOf("id"), null, null, null, null, null, "${size + 1}"
            ).use {
                if (it.moveToLast()) {
                    val id = it.getString(it.getColumnIndex("id"))
                    writableDatabase.delete(tableName, "id = ?", arrayOf(id))
                    AnalyticsLogUtils.Log.i(
                        "analytics_sql_delete_big_row",
                        mapOf("dbName" to databaseName, "log_id" to id)
                    )
                }
            }
        }
    }

    override fun count(): Long {
        return runCatching {
            val sql = "SELECT COUNT(*) FROM $tableName"
            // A failed count is logged and reported as 0.
            readableDatabase.compileStatement(sql).use { it.simpleQueryForLong() }
        }.getOrElse {
            failureLog("analytics_sql_count_error", it)
            0L
        }
    }

    /**
     * Logs under the given event name, with the database name and the full stack trace text.
     */
    private fun failureLog(eventName: String, throwable: Throwable) {
        AnalyticsLogUtils.Log.i(
            eventName, mapOf(
                "dbName" to databaseName, "throwable" to Log.getStackTraceString(throwable)
            )
        )
    }
}
