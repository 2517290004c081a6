/*
 * Fixes LogDatabaseHelper to a single database name at schema version 1.
 */
package com.yh.sdk.core.log2

import android.content.Context
import com.yh.sdk.core.Resources

class LogDatabase(context: Context) :
    LogDatabaseHelper(context, Resources.get(byteArrayOf(), byteArrayOf()), 1)
