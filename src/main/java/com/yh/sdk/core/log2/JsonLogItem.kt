/*
 * Pairs a row id with the raw JSON text stored for that row.
 */
package com.yh.sdk.core.log2

class JsonLogItem(id: String, val json: String) : LogItem(id)
