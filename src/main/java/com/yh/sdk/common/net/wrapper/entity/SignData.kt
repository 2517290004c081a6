package com.yh.sdk.common.net.wrapper.entity

/**
 * What a request is signed with, carried as its tag: the signing [api] version, and the request
 * content that the sign interceptor reads from the body ([body], [multipart]) before the signature
 * header is made; [isEncodedBody] signs the body as it is instead of its hash; [extra] holds headers.
 */
data class SignData(
    val api: String,
    val body: ByteArray? = null,
    val isEncodedBody: Boolean = false,
    val extra: Map<String, Any?>? = null,
    val multipart: Boolean = false,
)
