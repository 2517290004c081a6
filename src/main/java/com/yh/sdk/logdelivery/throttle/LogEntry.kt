/*
 * A stored log row: its path key from KeyHolder plus its text content.
 */
package com.yh.sdk.logdelivery.throttle

class LogEntry(path: String, private val content: String) : KeyHolder(path){
    fun getContent(): String = content
}
