/*
 * Result callback carrying nullable data on success, or codes and a message on failure.
 */
package com.yh.sdk.aggaccount.callback

interface AggAccountCallback<in T> {
    fun onSuccess(data: T?)
    fun onFailure(code: Int, innerCode: Int?, message: String?)
}
