/*
 * Stores log strings in one SQLite table and serves them back for delivery. insertLog writes a row
 * keyed by this instance's session UUID plus a counter, and it notifies listeners when the insert
 * returns row id 1. queryLatest and queryRange read rows into LogEntry objects, and deleteLogs
 * removes delivered rows by path in one transaction. When a row cannot be read from the cursor,
 * deleteLast reruns the same query and removes that row so later reads can get past it. Database
 * errors are caught as Throwable and logged, and the method returns an empty list, 0 or -1 instead
 * of throwing.
 */
package com.yh.sdk.logdelivery.throttle

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteBlobTooBigException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.yh.sdk.common.util.CommonLogUtils
import com.yh.sdk.logdelivery.codec.StringDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

/**
 * 日志数据库
 *
 * @param context 上下文
 * @param dbName 数据库名称
 * @param version 数据库版本
 */
open class LogDatabase(
    context: Context,
    dbName: String,
    version: Int,
) : SQLiteOpenHelper(context, dbName, null, version) {

    /**
     * Counter appended to sessionId so each inserted key differs; it starts at 1 for every new
     * instance.
     */
    private val nextId = AtomicLong(1L)
    /**
     * Random per instance, so keys from separate instances of the helper do not collide even
     * though nextId restarts at 1.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Holds the last value returned by insert, which is a row id or -1 on failure; -1 also means
     * unknown, and getCount queries the table only while it is -1.
     */
    private var count: Long = -1

    /**
     * Copy-on-write, so a listener may be added while insertLog is iterating without a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Subclasses override this to point every query, insert and delete at their own table.
     */
    protected open fun getTableName(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    override fun onCreate(db: SQLiteDatabase?) {
        try {
            // The creation SQL is the table name wrapped in a decoded prefix and suffix; errors
            // are logged and not rethrown, so the helper still opens.
            val sql = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + getTableName() + StringDecoder.decode(byteArrayOf(), byteArrayOf())
            db?.execSQL(sql)
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
        }
    }

    /**
     * Empty, so a version increase leaves the existing table and its rows untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    /**
     * 插入日志
     *
     * @param log 日志内容
     */
    open fun insertLog(log: String?) {
        try {
            if (log != null) {
                val values = ContentValues().apply {
                    put(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        sessionId + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + nextId.getAndIncrement(),
                    )
                    put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), log)
                }
                // insert returns the new row id, or -1 on failure; that value replaces count, so
                // getCount then reports it without querying.
                count = writableDatabase.insert(getTableName(), null, values)
                // Listeners fire only when the row id is 1, for example on the first row of a new
                // empty table, not on every insert.
                if (count == 1L) {
                    listeners.forEach { it() }
                }
            }
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
        }
    }

    /**
     * 返回最近一次插入的结果，尚无有效值时从数据库查询
     *
     * @return 查询失败时为 -1
     */
    fun getCount(): Long {
        if (count == -1L) {
            // The query result is cached in count; a failure leaves it at -1, so the next call
            // queries again.
            count = try {
                val sql = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + getTableName() + StringDecoder.decode(byteArrayOf(), byteArrayOf())
                readableDatabase.compileStatement(sql).use { it.simpleQueryForLong() }
            } catch (err: Throwable) {
                logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
                -1L
            }
        }
        return count
    }

    /**
     * 删除日志
     *
     * @param logs 日志列表
     */
    open fun deleteLogs(logs: List<KeyHolder>?) {
        try {
            // endTransaction sits in its own try below, so it runs even after a failed delete;
            // without setTransactionSuccessful it rolls back every delete made in this call. Null
            // logs commit an empty transaction.
            writableDatabase.beginTransaction()
            logs?.forEach { log ->
                writableDatabase.delete(
                    getTableName(),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    arrayOf(log.path),
                )
            }
            writableDatabase.setTransactionSuccessful()
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
        }
        try {
            writableDatabase.endTransaction()
        } catch (_: Throwable) {}
    }

    /**
     * 按范围查询日志，begin 不大于 end 时返回空列表
     *
     * @param begin 范围上界
     * @param end 范围下界
     * @param limit 数量限制，非空时下界取 max(begin - limit, end)
     * @return 日志列表
     */
    fun queryRange(begin: Long, end: Long, limit: Int?): List<LogEntry> {
        // Example: begin 100, end 50 and limit 20 give min = max(80, 50) = 80, so the arguments
        // are "100" and "80" with at most 20 rows; with no limit, min is 50.
        val min = if (limit != null) max(begin - limit, end) else end
        // Checked after min is computed; equal bounds also return an empty list.
        if (begin <= end) {
            return emptyList()
        }
        val list = mutableListOf<LogEntry>()
        val selection = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val selectionArgs = arrayOf(
            begin.toString(),
            min.toString(),
        )
        // If the query itself fails, an empty list is returned before any row is read.
        val cursor = try {
            readableDatabase.query(
                getTableName(),
                arrayOf(),
                selection,
                selectionArgs,
                null,
                null,
                null,
                limit?.toString(),
            )
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
            return emptyList()
        }
        // Position of the row being read; deleteLast uses it to find the failing row again.
        var index = 0
        return try {
            cursor.use {
                // Rows read before a failure stay in list and are returned; only the unreadable
                // row is removed.
                try {
                    while (it.moveToNext()) {
                        index = it.position
                        list.add(
                            LogEntry(
                                it.getString(
                                    it.getColumnIndex(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                                ),
                                it.getString(
                                    it.getColumnIndex(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                                ),
                            ),
                        )
                    }
                } catch (err: Throwable) {
                    // 读取到无法载入的行时将其删除
                    if (err is SQLiteBlobTooBigException
                        || err.javaClass.simpleName.equals(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)
                    ) {
                        // Passes the same selection and arguments, so deleteLast sees the rows in
                        // the same order as this query.
                        deleteLast(index, selection, selectionArgs)
                    } else {
                        logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
                    }
                }
            }
            list
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
            emptyList()
        }
    }

    /**
     * 按默认顺序查询日志
     *
     * @param limit 数量限制
     * @return 日志列表
     */
    open fun queryLatest(limit: Int?): List<LogEntry> {
        val list = mutableListOf<LogEntry>()
        val cursor = try {
            readableDatabase.query(
                getTableName(),
                arrayOf(),
                null,
                null,
                null,
                null,
                null,
                limit?.toString(),
            )
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
            return emptyList()
        }
        var index = 0
        return try {
            cursor.use {
                try {
                    while (it.moveToNext()) {
                        index = it.position
                        list.add(
                            LogEntry(
                                it.getString(
                                    it.getColumnIndex(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                                ),
                                it.getString(
                                    it.getColumnIndex(StringDecoder.decode(byteArrayOf(), byteArrayOf())),
                                ),
                            ),
                        )
                    }
                } catch (err: Throwable) {
                    // 读取到无法载入的行时将其删除
                    if (err is SQLiteBlobTooBigException
                        || err.javaClass.simpleName.equals(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)
                    ) {
                        // No selection is passed, matching the unfiltered query above.
                        deleteLast(index)
                    } else {
                        logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
                    }
                }
            }
            list
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
            emptyList()
        }
    }

    /**
     * 删除前 index + 1 行中的最后一行，即读取失败的那一行；行取自与读取时相同的条件，且只读其路径列
     */
    private fun deleteLast(index: Int, selection: String? = null, selectionArgs: Array<String>? = null) {
        // Example: if a read fails at position 3, the query below asks for 4 rows and moveToLast
        // lands on position 3. This relies on both queries returning rows in the same order, since
        // neither sets an ORDER BY. Any failure here is swallowed, because this runs inside an
        // error handler.
        val pathColumn = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val cursor = try {
            readableDatabase.query(
                getTableName(),
                arrayOf(pathColumn),
                selection,
                selectionArgs,
                null,
                null,
                null,
                (index + 1).toString(),
            )
        } catch (_: Throwable) {
            return
        }
        try {
            cursor.use {
                if (it.moveToLast()) {
                    val pathValue = it.getString(
                        it.getColumnIndex(pathColumn),
                    )
                    writableDatabase.delete(
                        getTableName(),
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        arrayOf(pathValue),
                    )
                    // Each removal is logged with the database name and the deleted path.
                    CommonLogUtils.Log.i(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                        mapOf(
                            StringDecoder.decode(byteArrayOf(), byteArrayOf()) to databaseName,
                            StringDecoder.decode(byteArrayOf(), byteArrayOf()) to pathValue,
                        ),
                    )
                }
            }
        } catch (_: Throwable) {}
    }

    /**
     * 从数据库中统计总行数
     *
     * @return 总行数
     */
    open fun countRows(): Long {
        // Unlike getCount, this always queries and returns 0, not -1, on failure.
        return try {
            readableDatabase.compileStatement(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + getTableName(),
            ).use { it.simpleQueryForLong() }
        } catch (err: Throwable) {
            logError(StringDecoder.decode(byteArrayOf(), byteArrayOf()), err)
            0L
        }
    }

    /**
     * Reports an error through CommonLogUtils under the caller's tag, with the database name and
     * the full stack trace string.
     */
    private fun logError(tag: String, err: Throwable) {
        CommonLogUtils.Log.i(
            tag,
            mapOf(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) to databaseName,
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) to Log.getStackTraceString(err),
            ),
        )
    }
}
