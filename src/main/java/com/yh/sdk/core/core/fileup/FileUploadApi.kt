/*
 * Uploads files as one multipart form POST and reports the outcome through a Callback and
 * analytics events. A public uploadFile turns byte arrays or path/URI strings into a multipart
 * body, and the private overloads then create a trace id, build the call tagged with it and
 * subscribe with progress, retry and result handling. The trace id is returned at once, so the
 * caller can match callbacks to the upload or pass it to cancelUploadFile. Per-file FileInfo
 * entries and the request-wide Config decide part headers, retry count and progress step.
 */
package com.yh.sdk.core.core.fileup

import android.net.Uri

import com.yh.sdk.common.net.ObservableCall
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.RxHttpPlugins
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.callback.RetryPredicate
import com.yh.sdk.common.net.wrapper.entity.BytesRequestBody
import com.yh.sdk.common.net.wrapper.entity.Progress
import com.yh.sdk.common.net.wrapper.entity.UriRequestBody
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.net.wrapper.parse.YHResponseParser
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.spi.IAnalyticsService

import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler

import java.io.File
import java.io.Serializable
import java.util.UUID

import kotlin.jvm.JvmStatic
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * 文件上传
 */
object FileUploadApi {
    /**
     * Pairs each file with the FileInfo at the same index. With 3 files and 1 FileInfo, files 2
     * and 3 get a default FileInfo, each with its own random UUID filename. Each part's headers
     * are the disposition header followed by the prefixHeader entries, and toBody turns the file
     * into the part's content.
     */
    private fun <T> createBody(files: Array<T>, config: Config, toBody: (MediaType?, T) -> RequestBody): RequestBody {
        val builder = MultipartBody.Builder()
        files.forEachIndexed { index, file ->
            val fileInfo = config.fileInfo.getOrElse(index) { FileInfo() }
            builder.addPart(
                createFormDataPartHeader(fileInfo.key, fileInfo.filename)
                    .newBuilder()
                    .addAll(fileInfo.prefixHeader.toHeaders())
                    .build(),
                toBody(fileInfo.mimeType.toMediaTypeOrNull(), file)
            )
        }
        // After all file parts, one text part carrying config.contentAccess is added, under a name
        // taken from Resources.
        return builder.setType(MultipartBody.FORM)
            .addFormDataPart(
                Resources.get(byteArrayOf(), byteArrayOf()), config.contentAccess
            )
            .build()
    }

    /**
     * Builds the disposition header of a form part, quoting the name and the optional file name.
     */
    private fun createFormDataPartHeader(name: String, filename: String?): Headers {
        // The value is a Resources prefix, the quoted name and, only when filename is non-null, a
        // separator and the quoted filename. createBody always passes a non-null filename, because
        // FileInfo.filename is non-null.
        val disposition = StringBuilder(Resources.get(byteArrayOf(), byteArrayOf()))
        disposition.appendQuotedString(name)
        if (filename != null) {
            disposition.append(Resources.get(byteArrayOf(), byteArrayOf()))
            disposition.appendQuotedString(filename)
        }
        // addUnsafeNonAscii lets OkHttp accept non-ASCII characters in the value, so names and
        // filenames outside ASCII are sent as they are.
        return Headers.Builder()
            .addUnsafeNonAscii(Resources.get(byteArrayOf(), byteArrayOf()), disposition.toString())
            .build()
    }

    /**
     * A null config becomes a default Config: no retries, progress step 20 and no FileInfo
     * entries. The returned string is the trace id of the upload.
     */
    @JvmStatic
    fun uploadFile(files: Array<ByteArray>, config: Config?, callback: Callback?): String {
        val params = config ?: Config()
        val body = createBody(files, params) { mediaType, file ->
            BytesRequestBody(mediaType, file)
        }
        return uploadFile(body, files.size, params, callback)
    }

    @JvmStatic
    fun uploadFile(files: Array<String>, config: Config?, callback: Callback?): String {
        val params = config ?: Config()
        // Strings starting with any of three Resources prefixes are parsed as URIs, and every
        // other string is read as a local file path.
        val body = createBody(files, params) { mediaType, url ->
            val uri =
                if (url.startsWith(
                        Resources.get(byteArrayOf(), byteArrayOf())
                    ) || url.startsWith(
                        Resources.get(byteArrayOf(), byteArrayOf())
                    ) || url.startsWith(
                        Resources.get(byteArrayOf(), byteArrayOf())
                    )
                ) Uri.parse(url) else Uri.fromFile(File(url))
            UriRequestBody(Component.getApplication(), uri, 0L, mediaType)
        }
        return uploadFile(body, files.size, params, callback)
    }

    /**
     * The trace id returned by uploadFile is the value set as that request's tag.
     */
    @JvmStatic
    fun cancelUploadFile(traceId: String?) {
        RxHttpPlugins.cancelAll(traceId)
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun uploadFile(body: RequestBody, size: Int, config: Config, callback: Callback?): String {
        // This one value is the request tag, the analytics key and the id handed back to the
        // caller.
        val traceId = CipherUtils.getRandomIvBase64(16)
        val call = RxHttp.postBody(Resources.get(byteArrayOf(), byteArrayOf()))
            .setBaseUrl(YHSDK.sharedInstance().getUrl(Resources.get(byteArrayOf(), byteArrayOf())))
            .sign(Resources.get(byteArrayOf(), byteArrayOf()))
            .setBody(body)
            .tag(traceId)
            .toObservable(YHResponseParser<JSONObject>(typeOf<JSONObject>().javaType))
        // The start event records the trace id and the number of files.
        val analytics = mutableMapOf<String, Any?>(
            Resources.get(byteArrayOf(), byteArrayOf()) to traceId,
            Resources.get(byteArrayOf(), byteArrayOf()) to size
        )
        // RequestBody.contentLength may throw. If it does, the length entry is left out and the
        // upload still goes ahead.
        runCatching {
            analytics[Resources.get(byteArrayOf(), byteArrayOf())] = body.contentLength()
        }
        ServiceManager.get(IAnalyticsService::class.java)?.track(
            Resources.get(byteArrayOf(), byteArrayOf()), analytics
        )
        // The subscription starts before the id is returned, so callbacks can fire before the
        // caller has the id.
        uploadFile(traceId, config, call, callback)
        return traceId
    }

    private fun uploadFile(
        traceId: String,
        config: Config,
        call: ObservableCall<YHResponse<JSONObject>>,
        callback: Callback?
    ) {
        // Both closures below share these locals. progress holds the latest update and retry
        // counts the failures that were retried, and every analytics event reports both.
        var progress: Progress? = null
        var retry = 0L

        // Success is code == 0. isFinish is false for events from retried failures and true for
        // the single terminal event.
        fun analytics(isFinish: Boolean, code: Int, msg: String?) {
            val map = mutableMapOf<String, Any?>(
                Resources.get(byteArrayOf(), byteArrayOf()) to (code == 0),
                Resources.get(byteArrayOf(), byteArrayOf()) to traceId,
                Resources.get(byteArrayOf(), byteArrayOf()) to progress?.currentSize,
                Resources.get(byteArrayOf(), byteArrayOf()) to code,
                Resources.get(byteArrayOf(), byteArrayOf()) to msg,
                Resources.get(byteArrayOf(), byteArrayOf()) to retry,
                Resources.get(byteArrayOf(), byteArrayOf()) to isFinish
            )
            ServiceManager.get(IAnalyticsService::class.java)?.track(
                Resources.get(byteArrayOf(), byteArrayOf()), map
            )
        }

        // TrampolineScheduler runs the progress handler on the thread that emits the update,
        // without switching threads.
        call.onProgress(config.progressStep, TrampolineScheduler.instance()) {
            progress = it
            callback?.onProgress(traceId, it)
        }.retry(config.retryTimes.toLong(), RetryPredicate.predicate { e ->
            retry += 1
            // Each retried failure is wrapped to get its code and message, then logged as a
            // non-final event. The predicate always returns true, so only the retryTimes cap stops
            // retrying.
            val exception = HttpCodeException.wrap(e)
            analytics(false, exception.code, exception.message)
            true
        }).subscribe(object : HttpObserver<YHResponse<JSONObject>>() {
            // Each terminal handler logs a final event first, then forwards to the callback with
            // the trace id.
            override fun onSuccess(value: YHResponse<JSONObject>) {
                analytics(true, value.code, value.msg)
                callback?.onSuccess(traceId, value)
            }

            override fun onFailure(t: HttpCodeException, value: Int, msg: String) {
                analytics(true, value, msg)
                callback?.onFailure(traceId, t, value, msg)
            }

            override fun onCancel(t: HttpCodeException, value: Int, msg: String) {
                analytics(true, value, msg)
                callback?.onCancel(traceId, value, msg)
            }
        })
    }

    /**
     * Wraps the input in double quotes and replaces each \n, \r and " with a Resources string. For
     * example, a"b becomes a quote, a, the replacement, b, and a closing quote.
     */
    private fun StringBuilder.appendQuotedString(input: String): StringBuilder {
        append('"')
        for (c in input) {
            when (c) {
                '\n' -> append(
                    Resources.get(byteArrayOf(), byteArrayOf())
                )

                '\r' -> append(
                    Resources.get(byteArrayOf(), byteArrayOf())
                )

                '"' -> append(
                    Resources.get(byteArrayOf(), byteArrayOf())
                )

                else -> append(c)
            }
        }
        append('"')
        return this
    }

    /**
     * Every method receives the trace id returned by uploadFile, so one callback can serve several
     * uploads.
     */
    interface Callback {
        fun onSuccess(traceId: String, response: YHResponse<JSONObject>)
        fun onFailure(traceId: String, t: HttpCodeException, value: Int, msg: String)
        fun onCancel(traceId: String, value: Int, msg: String)
        fun onProgress(traceId: String, progress: Progress)
    }

    /**
     * Describes one multipart part. Its disposition field is used only as a prefixHeader entry,
     * not in the header built by createFormDataPartHeader.
     */
    data class FileInfo(
        var key: String = Resources.get(byteArrayOf(), byteArrayOf()),
        var filename: String = UUID.randomUUID().toString(),
        var mimeType: String = Resources.get(byteArrayOf(), byteArrayOf()),
        var disposition: String = Resources.get(byteArrayOf(), byteArrayOf()),
        var header: Map<String, String> = emptyMap()
    ) : Serializable {
        /**
         * Recomputed on each read. User header keys get a Resources prefix, then two fixed keys
         * are set for mimeType and disposition. These overwrite any user entry that ends up with
         * the same key, and the linked map keeps insertion order.
         */
        val prefixHeader: Map<String, String>
            get() {
                val map = linkedMapOf<String, String>()
                header.forEach { (k, v) ->
                    map[Resources.get(byteArrayOf(), byteArrayOf()) + k] = v
                }
                map[Resources.get(byteArrayOf(), byteArrayOf())] = mimeType
                map[Resources.get(byteArrayOf(), byteArrayOf())] = disposition
                return map
            }
    }

    /**
     * retryTimes caps retries, progressStep sets progress granularity, and fileInfo is matched to
     * files by index.
     */
    data class Config(
        var retryTimes: Int = 0,
        var contentAccess: String = Resources.get(byteArrayOf(), byteArrayOf()),
        var progressStep: Int = 20,
        var fileInfo: List<FileInfo> = emptyList()
    ) : Serializable
}
