/*
 * Converts request bodies into the byte arrays used as signing input. Multipart forms become a
 * key=value string joined by HttpSignHelper.commonSortKeyValue, plain bodies are copied whole, and
 * sources give at most 1024 bytes. NativeNetworkInterceptor uses these to fill SignData.body.
 */
package com.yh.sdk.core.net

import com.yh.sdk.common.util.CipherUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.Buffer
import okio.Source

/**
 * The reified T makes the `is T` check possible, so file parts whose body is a T are read by the
 * caller's lambda instead of being buffered.
 */
inline fun <reified T> MultipartBody.readBody(uriReaderCompat: (body: T) -> ByteArray): ByteArray {
    // 按表单字段名汇总：文件字段取内容的 SHA1，其他字段取文本值，再拼接为 key=value 串
    val sort = HashMap<String, MutableList<String>>()

    parts
        .forEach {
            val s = it.headers?.get("content-disposition") ?: ""
            val map = HashMap<String?, String?>()
            // A header such as `form-data; name="a"; filename="b.png"` yields {form-data=null,
            // name=a, filename=b.png}, because each segment is split on "=" and its quotes are
            // removed.
            s.split("""\s*;\s*""".toRegex())
                .forEach {
                    val split = it.split("=".toRegex())
                    map[split.getOrNull(0)] = split.getOrNull(1)?.replace("\"", "")
                }
            val key = map["name"] ?: ""
            val body = it.body
            // Only the presence of the filename key decides that a part is a file, even when its
            // value is null.
            val list = if (map.containsKey("filename")) {
                val bytes = when {
                    body is T -> {
                        val bytes = uriReaderCompat(body)
                        bytes
                    }
                    else -> {
                        val buffer = Buffer()
                        body.writeTo(buffer)
                        // 非 Uri 文件只取前 1024 字节
                        buffer.readByteArray(minOf(buffer.size, 1024L))
                    }
                }
                CipherUtils.getSha1Base64String(bytes)
            } else {
                body.readBody().decodeToString()
            }
            // Repeated field names collect into one list in part order.
            sort.getOrPut(key) {
                mutableListOf()
            }.add(list)
        }

    return HttpSignHelper.commonSortKeyValue(sort.keys, { sort[it] }, "%s=%s", "&")
        .encodeToByteArray()
}

/**
 * A null receiver yields an empty array, and writeTo consumes the body once.
 */
fun RequestBody?.readBody(): ByteArray {
    val buffer = Buffer()
    this?.writeTo(buffer)
    return buffer.readByteArray()
}

fun Source?.readBody(): ByteArray {
    /* Buffer */
    val buffer = Buffer()
    // A single read of up to 1024 bytes may return fewer, and the source is closed afterwards
    // either way.
    this?.read(buffer, 1024L)
    /* IO close */
    this?.closeQuietly()
    /* Buffer byte array */
    return buffer.readByteArray()
}
