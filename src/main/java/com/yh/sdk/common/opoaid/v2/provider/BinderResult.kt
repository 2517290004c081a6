package com.yh.sdk.common.opoaid.v2.provider

import android.os.IBinder

/** What a provider read: the ids, or why there are none. */
sealed class BinderResult {
    class Success(val id: String, val aaid: String? = null, val vaid: String? = null) : BinderResult()
    class Failed(val msg: String, val throwable: Throwable? = null) : BinderResult()
}

/** Reads the ids from a vendor service once it is bound. */
fun interface BinderCallback {
    fun call(binder: IBinder): BinderResult
}
