/*
 * Serializes OkHttp request bodies and okio sources into byte arrays, and reduces a multipart body
 * to a joined key/value string. bodyToBytes and sourceToBytes are the public entry points.
 * buildMultipartQuery uses bodyToBytes for text parts and a caller-supplied reader for file parts.
 */
package com.yh.sdk.core.interceptor

import com.yh.sdk.common.util.CipherUtils
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.Buffer
import okio.Source

/**
 * Writes the body into a fresh in-memory Buffer and drains it. A null body yields an empty array.
 */
private fun readBodyBytes(body: RequestBody?): ByteArray {
    return Buffer().apply {
        body?.writeTo(this)
    }.readByteArray()
}

fun bodyToBytes(body: RequestBody?): ByteArray {
    return readBodyBytes(body)
}

@Throws(IOException::class)
private fun readSourceBytes(source: Source?): ByteArray {
    return Buffer().apply {
        source?.read(this, 1024L)
        source?.closeQuietly()
    }.readByteArray()
}

@Throws(IOException::class)
fun sourceToBytes(source: Source?): ByteArray {
    return readSourceBytes(source)
}

/**
 * Turns the parts of [body] into a joined key/value string: file parts contribute a SHA-1 digest,
 * other parts their decoded text.
 */
@Throws(IOException::class)
private inline fun <reified T> buildMultipartQuery(
    body: MultipartBody, sourceToBytes: (source: T?) -> ByteArray
): ByteArray {
    val params = HashMap<String, MutableList<String>>()
    val list = body.parts
    var tmpPartBody: RequestBody
    var tmpPartKeyMap: HashMap<String?, String?>
    var tmpKey: String
    for (part in list) {
        tmpKey = "content-disposition"
        tmpPartKeyMap = HashMap()
        // Each segment of the Content-Disposition value is split on "=" and stored as name to
        // unquoted value. A segment without "=" maps to null.
        part.headers?.get(tmpKey).orEmpty().split(Regex("")).forEach { s ->
            val keyValues = s.split(Regex("="))
            tmpPartKeyMap[keyValues.getOrNull(0)] = keyValues.getOrNull(1)?.replace("\"", "")
        }
        tmpKey = tmpPartKeyMap["name"].orEmpty()
        tmpPartBody = part.body
        // A part whose disposition carries a filename is reduced to a SHA-1 digest. If its body is
        // a T, the supplied reader provides the bytes; otherwise the digest covers at most the
        // first 1024 bytes of the serialized body.
        if (tmpPartKeyMap.containsKey("filename")) {
            val imageBody: T? = (tmpPartBody as? T)
            if (imageBody == null) {
                val buffer = Buffer()
                tmpPartBody.writeTo(buffer)
                params.getOrPut(tmpKey) { mutableListOf() }.add(
                    CipherUtils.getSha1Base64String(
                        buffer.readByteArray(
                            buffer.size.coerceAtMost(
                                1024L
                            )
                        )
                    )
                )
            } else {
                params.getOrPut(tmpKey) { mutableListOf() }
                    .add(CipherUtils.getSha1Base64String(sourceToBytes(imageBody)))
            }
        } else {
            val values = bodyToBytes(tmpPartBody)
            params.getOrPut(tmpKey) { mutableListOf() }.add(values.decodeToString())
        }
    }
    // The entries go to ParamFormatter.joinEntries with "" and "&" as separators, and the result
    // is UTF-8 encoded. Key order follows HashMap iteration.
    return ParamFormatter.joinEntries(
        params.keys, MapLookup(params), "", "&"
    ).encodeToByteArray()
}
