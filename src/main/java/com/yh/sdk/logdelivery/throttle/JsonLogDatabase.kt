/*
 * Opens the named database through LogDatabase, at schema version 1.
 */
package com.yh.sdk.logdelivery.throttle

import android.content.Context

class JsonLogDatabase(context: Context, dbName: String) : LogDatabase(context, dbName, 1)
