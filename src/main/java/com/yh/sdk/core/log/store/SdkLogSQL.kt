package com.yh.sdk.core.log.store

import android.content.Context

/** The SDK log's database: one table of log rows, as BaseSQLiteHelper defines it. */
internal class SdkLogSQL(context: Context) : BaseSQLiteHelper(context, "yh-sdk-log.db", 1)
