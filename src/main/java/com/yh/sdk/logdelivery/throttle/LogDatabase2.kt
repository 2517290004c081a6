package com.yh.sdk.logdelivery.throttle

import android.content.Context

class LogDatabase2(context: Context, dbName: String) : LogDatabase(context, dbName, 1)
