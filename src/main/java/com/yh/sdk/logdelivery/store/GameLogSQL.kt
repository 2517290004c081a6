/*
 * SQLite helper for the game log stores, at schema version 1.
 */
package com.yh.sdk.logdelivery.store

import android.content.Context
import com.yh.sdk.core.log.store.BaseSQLiteHelper

class GameLogSQL(context: Context, dbName: String)
    : BaseSQLiteHelper(context, dbName, 1)
