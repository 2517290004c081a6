/*
 * Keeps log strings in one SQLite table and serves them back in bounded reads. insertLog stores
 * each string under an id built from a per-instance UUID and an atomic counter; queryLogs reads
 * rows back as JsonLogItem objects, deleteLogs removes them in one transaction, and count and
 * hasRecord answer single-value queries. onCreate and every query and delete take the table name
 * from the overridable getTableName. Failures are caught and reported through logError, so callers
 * see an empty list, zero or false rather than an exception.
 */
package com.yh.sdk.core.log2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.yh.sdk.common.util.CommonLogUtils.Log
import com.yh.sdk.core.Resources
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

open class LogDatabaseHelper(
    context: Context, dbName: String, version: Int
) : SQLiteOpenHelper(context, dbName, null, version) {

    /**
     * Prefixes every row id so that ids made by separate helper instances do not clash.
     */
    private val instanceId = UUID.randomUUID().toString()
    /**
     * Starts at 1, and getAndIncrement gives each insert from this instance a distinct number even
     * across threads, e.g. the first id ends in 1 and the second in 2.
     */
    private val sequence = AtomicLong(1)

    /**
     * A null log is skipped without error, and insert failures are logged, not thrown.
     */
    fun insertLog(log: String?) {
        try {
            if (log != null) {
                val contentValues = ContentValues()
                contentValues.put(
                    Resources.get(byteArrayOf(), byteArrayOf()),
                    instanceId + Resources.get(byteArrayOf(), byteArrayOf()) + sequence.getAndIncrement()
                )
                contentValues.put(Resources.get(byteArrayOf(), byteArrayOf()), log)
                writableDatabase.insert(getTableName(), null, contentValues)
            }
        } catch (e: Throwable) {
            logError(
                Resources.get(byteArrayOf(), byteArrayOf()), e
            )
        }
    }

    /**
     * A subclass that overrides this moves onCreate and every query and delete to its own table.
     */
    protected open fun getTableName(): String {
        return Resources.get(byteArrayOf(), byteArrayOf())
    }

    override fun onCreate(db: SQLiteDatabase?) {
        try {
            val sql = Resources.get(byteArrayOf(), byteArrayOf()) +
                    getTableName() + Resources.get(byteArrayOf(), byteArrayOf())
            // db is nullable in this signature, so a null database creates nothing.
            db?.execSQL(sql)
        } catch (e: Throwable) {
            logError(
                Resources.get(byteArrayOf(), byteArrayOf()), e
            )
        }
    }

    /**
     * A version change leaves the existing table and its rows untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // DO NOTHING
    }

    /**
     * limit goes to SQLite as the LIMIT clause text, and null reads every row. Rows read before an
     * error are still returned, unless the query itself or closing the cursor fails, which yields
     * an empty list.
     */
    fun queryLogs(limit: String?): List<JsonLogItem> {
        val jsonLogs = mutableListOf<JsonLogItem>()
        return try {
            var position = 0;
            readableDatabase.query(
                getTableName(), arrayOf(), null, null, null, null, null, limit
            ).use {
                try {
                    while (it.moveToNext()) {
                        // If reading this row throws, position already holds the index of the
                        // failing row.
                        position = it.position
                        val id =
                            it.getString(it.getColumnIndex(Resources.get(byteArrayOf(), byteArrayOf())))
                        val json =
                            it.getString(it.getColumnIndex(Resources.get(byteArrayOf(), byteArrayOf()))) // 已经是 JSON 字符串
                        jsonLogs.add(JsonLogItem(id, json))
                    }
                } catch (throwable: Throwable) {
                    // An oversized row stops the read; drop it so later reads can proceed
                    if (throwable is SQLiteBlobTooBigException ||
                        throwable.javaClass.simpleName.equals(
                            Resources.get(byteArrayOf(), byteArrayOf()), ignoreCase = true
                        )
                    ) {
                        // Example: rows 0 and 1 read fine and row 2 is too large, so position is 2
                        // and deleteOldestRecord removes the third row it finds.
                        deleteOldestRecord(position)
                    } else {
                        logError(
                            Resources.get(byteArrayOf(), byteArrayOf()),
                            throwable
                        )
                    }
                }
            }
            jsonLogs
        } catch (e: Throwable) {
            logError(
                Resources.get(byteArrayOf(), byteArrayOf()), e
            )
            listOf()
        }
    }

    /**
     * All deletes share one transaction, so an error midway rolls back the whole batch; a null
     * list commits an empty transaction.
     */
    fun deleteLogs(logs: List<LogItem>?) {
        try {
            writableDatabase.beginTransaction()
            logs?.forEach { log ->
                writableDatabase.delete(
                    getTableName(), Resources.get(byteArrayOf(), byteArrayOf()), arrayOf(log.id)
                )
            }
            writableDatabase.setTransactionSuccessful()
        } catch (e: Throwable) {
            logError(
                Resources.get(byteArrayOf(), byteArrayOf()), e
            )
        }
        // Runs whether or not the deletes succeeded, and any error from ending the transaction is
        // dropped.
        runCatching { writableDatabase.endTransaction() }
    }

    /**
     * Fetches the ids of the first position + 1 rows and deletes the last one, which is the row at
     * index position. Errors here are swallowed without logging.
     */
    private fun deleteOldestRecord(position: Int) {
        runCatching {
            // Only the id column is read, so the row that is too large to read can be found.
            val idColumn = Resources.get(byteArrayOf(), byteArrayOf())
            readableDatabase.query(
                getTableName(), arrayOf(idColumn), null, null, null, null, null, "${position + 1}"
            ).use {
                if (it.moveToLast()) {
                    val id =
                        it.getString(it.getColumnIndex(idColumn))
                    writableDatabase.delete(
                        getTableName(), Resources.get(byteArrayOf(), byteArrayOf()), arrayOf(id)
                    )
                    Log.i(
                        Resources.get(byteArrayOf(), byteArrayOf()), mapOf(
                            Resources.get(byteArrayOf(), byteArrayOf()) to databaseName, Resources.get(byteArrayOf(), byteArrayOf()) to id
                        )
                    )
                }
            }
        }
    }

    /**
     * startTime is joined into the SQL text as a number. The result is true only when the single
     * value is exactly 1; any other value or an error gives false.
     */
    fun hasRecord(startTime: Int): Boolean {
        return try {
            readableDatabase.compileStatement(
                Resources.get(
                    byteArrayOf(
                        -18, -86, 125, -98, 62, 75, 99, -1, -4, -68, 116, -5, 42, 87, 6, -14, -99, -86, 105,
                        -110, 46, 75, 16, -108, -18, -86, 125, -98, 62, 75, 99, -115, -99, -87, 99, -108, 48, 63
                    ), byteArrayOf()
                ) + getTableName() + Resources.get(byteArrayOf(), byteArrayOf()) + startTime + Resources.get(byteArrayOf(), byteArrayOf())
            ).use { it.simpleQueryForLong() } == 1L
        } catch (e: Throwable) {
            logError(
                Resources.get(byteArrayOf(), byteArrayOf()), e
            )
            false
        }
    }

    /**
     * Returns the single long the statement yields, or 0 on error, so a failure reads the same as
     * a result of zero.
     */
    fun count(): Long {
        return try {
            readableDatabase.compileStatement(
                Resources.get(byteArrayOf(), byteArrayOf()) + getTableName()
            ).use { it.simpleQueryForLong() }
        } catch (e: Throwable) {
            logError(
                Resources.get(byteArrayOf(), byteArrayOf()), e
            )
            0
        }
    }

    /**
     * Reports through Log.i under the caller's tag, with the database name and the full stack
     * trace as map values.
     */
    private fun logError(tag: String, throwable: Throwable) {
        Log.i(
            tag, mapOf(
                Resources.get(byteArrayOf(), byteArrayOf()) to databaseName, Resources.get(byteArrayOf(), byteArrayOf()) to android.util.Log.getStackTraceString(
                    throwable
                )
            )
        )
    }

}
