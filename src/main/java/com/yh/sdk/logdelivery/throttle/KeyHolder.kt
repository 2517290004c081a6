/*
 * Holds one read-only path string; the class is open for subclassing.
 */
package com.yh.sdk.logdelivery.throttle

open class KeyHolder(
    val path: String,
)
