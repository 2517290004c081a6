/*
 * Host and path lists kept as an offline package's rule.
 */
package com.yh.sdk.web.offline.bean

data class Rule(val host: List<String>, val path: List<String>)
