/*
 * Stores log strings as id and data rows in one SQLite table and serves them back in batches.
 * Every operation is wrapped in runCatching, so failures are reported through failureLog and the
 * call still returns normally: queryAll then gives an empty list and count gives 0. When reading a
 * row fails because it does not fit the cursor, queryAll keeps the rows already read, and
 * deleteRowInPosition removes the bad row so later queries can get past it.
 */
package com.yh.sdk.core.log.store

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.yh.sdk.common.util.CommonLogUtils
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * SQL 数据操作
 */
open class BaseSQLiteHelper internal constructor(
    context: Context,
    dbName: String,
    version: Int
) : SQLiteOpenHelper(context, dbName, null, version) {
    /**
     * Combined with the random uuid, this keeps ids from different helper instances or process
     * runs from clashing, even though the counter restarts at 1.
     */
    private val uniqueId = AtomicLong(1)
    private val uuid = UUID.randomUUID().toString()

    override fun onCreate(db: SQLiteDatabase?) {
        kotlin.runCatching {
            db?.execSQL("CREATE TABLE IF NOT EXISTS ${getTableName()}(id varchar not null,data varchar)")
        }.onFailure { failureLog("base_sql_create_error", it) }
    }

    /**
     * A version change leaves the existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}
    open fun insert(data: String?) {
        kotlin.runCatching {
            data ?: return
            val values = ContentValues()
            values.put("id", "$uuid-dbid-${uniqueId.getAndIncrement()}")
            values.put("data", data)
            writableDatabase.insert(getTableName(), null, values)
        }.onFailure { failureLog("base_sql_insert_error", it) }
    }

    open fun delete(data: List<PrimaryId>?) {
        kotlin.runCatching {
            // All deletes share one transaction, so if any of them fails, setTransactionSuccessful
            // is skipped and endTransaction rolls them all back.
            writableDatabase.beginTransaction()
            data?.forEach {
                writableDatabase.delete(
                    getTableName(),
                    "id = ?",
                    arrayOf(it._id)
                )
            }
            writableDatabase.setTransactionSuccessful()
        }.onFailure { failureLog("base_sql_delete_error", it) }
        // Runs outside the first runCatching so the transaction is ended even after a failure.
        kotlin.runCatching { writableDatabase.endTransaction() }
    }

    open fun queryAll(limit: String): List<DBData> {
        return kotlin.runCatching {
            val events = mutableListOf<DBData>()
            // An empty column array selects all columns; there is no ordering, and limit is the
            // batch size passed as text.
            readableDatabase.query(
                getTableName(),
                arrayOf(),
                null,
                null,
                null,
                null,
                null,
                limit
            ).use {
                // Tracks the last position the cursor reached, so after a failure it points to the
                // row to remove.
                var position = 0
                kotlin.runCatching {
                    while (it.moveToNext()) {
                        position = it.position
                        events.add(
                            DBData(
                                it.getString(it.getColumnIndex("id")),
                                it.getString(it.getColumnIndex("data"))
                            )
                        )
                    }
                }.onFailure { throwable: Throwable ->
                    if (throwable is SQLiteBlobTooBigException
                        || throwable.javaClass.simpleName.equals(
                            "CursorWindowAllocationException",
                            ignoreCase = true
                        )
                    ) {
                        // Rows too large for the cursor window are deleted so later queries can
                        // pass them; events read before the failure are still returned.
                        deleteRowInPosition(position)
                    } else {
                        failureLog("base_sql_query_cursor_error", throwable)
                    }
                }
            }
            events
        }.onFailure { failureLog("base_sql_query_error", it) }.getOrElse { emptyList() }
    }

    /**
     * Runs the unordered query again with a limit of position + 1 and deletes the last row it
     * returns. For example, a failure at position 4 reads 5 rows and deletes the fifth. Any error
     * here is ignored silently.
     */
    @Suppress("SpellCheckingInspection")
    private fun deleteRowInPosition(position: Int) {
        kotlin.runCatching {
            readableDatabase.query(
                getTableName(),
                arrayOf("id"),
                null,
                null,
                null,
                null,
                null,
                (position + 1).toString()
            ).use { cur ->
                if (cur.moveToLast()) {
                    val id = cur.getString(cur.getColumnIndex("id"))
                    writableDatabase.delete(
                        getTableName(),
                        "id = ?",
                        arrayOf(id)
                    )
                    CommonLogUtils.Log.i(
                        "base_sql_delete_big_row",
                        mapOf(
                            "dbName" to databaseName,
                            "log_id" to id
                        )
                    )
                }
            }
        }
    }

    open fun count(): Long {
        return kotlin.runCatching {
            // On failure this gives 0, which keeps submit from starting a sync.
            readableDatabase.compileStatement("SELECT COUNT(*) FROM ${getTableName()}")
                .use { it.simpleQueryForLong() }
        }.onFailure {
            failureLog("base_sql_count_error", it)
        }.getOrElse { 0 }
    }

    private fun failureLog(eventName: String, throwable: Throwable) {
        CommonLogUtils.Log.i(
            eventName,
            mapOf(
                "dbName" to databaseName,
                "throwable" to Log.getStackTraceString(throwable)
            )
        )
    }

    /**
     * Subclasses may override this to use another table; every statement here calls it.
     */
    protected open fun getTableName(): String = "log"
}
