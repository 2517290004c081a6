/*
 * Contract for a one-shot suspending job that produces a result of type T.
 */
package com.yh.sdk.web.offline.tasks

interface AwaitTask <T> {

    suspend fun await(): T

}
