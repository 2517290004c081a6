package com.yh.sdk.common.callback

/**
 * A Kotlin [Result] in a form that Java callers can read.
 */
class JavaResult<T> private constructor(private val value: T?, private val error: Throwable?) {

    fun isSuccess(): Boolean = error == null

    fun getOrNull(): T? = value

    fun exceptionOrNull(): Throwable? = error

    companion object {
        @JvmStatic
        fun <T> result(result: Result<T>): JavaResult<T> = JavaResult(result.getOrNull(), result.exceptionOrNull())
    }
}
