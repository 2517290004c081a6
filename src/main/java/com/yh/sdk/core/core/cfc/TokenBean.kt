package com.yh.sdk.core.core.cfc

/** The config center's auth answer: the token that the config request carries. */
data class TokenBean(val token: String? = null)
