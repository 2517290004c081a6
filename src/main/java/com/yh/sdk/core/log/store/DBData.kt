/*
 * Holds one stored log row: its id and the raw log string.
 */
package com.yh.sdk.core.log.store

class DBData(
    _id: String,
    val data: String
) : PrimaryId(_id)
