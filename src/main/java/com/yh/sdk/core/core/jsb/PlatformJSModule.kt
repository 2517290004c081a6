/*
 * Bridges H5 pages to native platform features under the service name Platform: it cancels
 * uploads, reports the network type and log preset attributes, and uploads either base64 data or
 * file paths through FileUploadApi. Every JSON key is read from Resources.get rather than written
 * as a literal. The two upload methods answer the synchronous callback at once with the upload's
 * trace id. Progress and completion are later pushed back through jsHost.callJSFunction to JS
 * function names passed in args, with each payload carrying that trace id.
 */
package com.yh.sdk.core.core.jsb

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yh.sdk.common.net.wrapper.entity.Progress
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.common.util.DeviceUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.core.Resources
import com.yh.sdk.core.core.fileup.FileUploadApi
import com.yh.sdk.core.log.LogPresetHelper
import com.yh.sdk.core.spi.jsbridge.BaseJSModule
import com.yh.sdk.core.spi.jsbridge.JSMethod
import com.yh.sdk.core.spi.jsbridge.JSModule
import com.yh.sdk.core.spi.jsbridge.JSValue
import org.json.JSONObject

@JSModule
@ServiceAnno(value = [BaseJSModule::class], name = ["Platform"])
class PlatformJSModule : BaseJSModule() {

    /**
     * 取消指定的上传任务
     * @param args        参数，含上传任务的唯一标识
     */
    @JSMethod
    fun cancelUploadFile(args: JSONObject) {
        // optString yields an empty string when the key is missing, so cancelUploadFile is still
        // called, with "".
        FileUploadApi.cancelUploadFile(args.optString(Resources.get(byteArrayOf(), byteArrayOf())))
    }

    /**
     * 获取当前网络类型
     */
    @JSMethod
    fun getNetworkType(callback: JSCallback) {
        val result = JSONObject()
        // org.json putOpt adds nothing when the value is null, so the result object may then be
        // empty.
        result.putOpt(Resources.get(byteArrayOf(), byteArrayOf()), DeviceUtils.getNetworkType())
        callback.onResult(JSValue(result))
    }

    /**
     * 获取日志预置属性。
     * @param args        参数，含整数类型的预置属性类别
     */
    @JSMethod
    fun getPresetAttribute(args: JSONObject, callback: JSCallback) {
        // Unlike the opt* reads elsewhere, getInt throws JSONException when the key is missing or
        // not an integer.
        val type = args.getInt(Resources.get(byteArrayOf(), byteArrayOf()))
        val map = LogPresetHelper.sharedInstance().getLogPreset(type)
        callback.onResult(JSValue(JSONObject(map)))
    }

    /**
     * 上传H5传入的base64数据，回调结果为上传任务的唯一标识
     * @param args        参数：base64数据数组、上传配置、上传进度的回调、上传完成的回调
     */
    @JSMethod
    fun uploadFileData(jsHost: JSHost, args: JSONObject, callback: JSCallback) {

        val dataArray = args.optJSONArray(Resources.get(byteArrayOf(), byteArrayOf()))
        // With a missing or empty array, no upload starts and JS receives an empty string instead
        // of a trace id.
        if (dataArray == null || dataArray.length() == 0) {
            callback.onResult(JSValue(""))
            return
        }

        // One slot per array element, in the same order; each empty placeholder is overwritten by
        // the loop.
        val bytes = Array(dataArray.length()) { ByteArray(0) }
        for (i in bytes.indices) {
            // optString turns a missing or null element into "", which is then decoded like any
            // other entry.
            val dataString = dataArray.optString(i)
            // 带前缀的数据只保留分隔符之后的base64部分
            val base64String = if (dataString.startsWith(Resources.get(byteArrayOf(), byteArrayOf())) &&
                dataString.substringBefore(Resources.get(byteArrayOf(), byteArrayOf()))
                    .contains(Resources.get(byteArrayOf(), byteArrayOf()))
            ) {
                dataString.substringAfter(Resources.get(byteArrayOf(), byteArrayOf()))
            } else {
                dataString
            }
            bytes[i] = CipherUtils.base64Decode(base64String)
        }
        // config is null when the key is absent or not an object; it is handed on to
        // GsonUtils.getObject as is.
        val config = args.optJSONObject(Resources.get(byteArrayOf(), byteArrayOf()))?.toString()
        // Both callback names default to "" when absent; the upload still runs with them.
        val progressCallback = args.optString(Resources.get(byteArrayOf(), byteArrayOf()))
        val finishCallback = args.optString(Resources.get(byteArrayOf(), byteArrayOf()))

        // uploadFile returns the trace id right away. The callbacks below fire later, each with
        // that same trace id.
        val traceId = FileUploadApi.uploadFile(
            bytes, GsonUtils.getObject(config, FileUploadApi.Config::class.java),
            object : FileUploadApi.Callback {
                override fun onFailure(
                    traceId: String,
                    e: HttpCodeException,
                    code: Int,
                    message: String
                ) {
                    // The code and message are wrapped in a YHResponse, serialized by Gson, then
                    // parsed back into a tree so the trace id can be added. The trace id is added
                    // only if the tree is a JSON object.
                    val jsonElement = JsonParser.parseString(GsonUtils.toJson(YHResponse<Any>(code, message)))
                    if (jsonElement.isJsonObject) {
                        jsonElement.asJsonObject.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), traceId)
                    }
                    // Failure and success both go to finishCallback, as a single JSON string
                    // argument.
                    jsHost.callJSFunction(finishCallback, arrayOf(jsonElement.toString()), null)
                }

                override fun onProgress(traceId: String, progress: Progress) {
                    // Each progress event sends the trace id, the current size and the total size,
                    // for example 512 of 2048 bytes.
                    val jsonElement = JsonObject()
                    jsonElement.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), traceId)
                    jsonElement.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), progress.currentSize)
                    jsonElement.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), progress.totalSize)
                    jsHost.callJSFunction(progressCallback, arrayOf(jsonElement.toString()), null)
                }

                override fun onSuccess(traceId: String, response: YHResponse<JSONObject>) {
                    // The whole upload response is serialized, and the trace id is added the same
                    // way as on failure.
                    val jsonElement = JsonParser.parseString(GsonUtils.toJson(response))
                    if (jsonElement.isJsonObject) {
                        jsonElement.asJsonObject.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), traceId)
                    }
                    jsHost.callJSFunction(finishCallback, arrayOf(jsonElement.toString()), null)
                }

                override fun onCancel(traceId: String, code: Int, message: String) {

                }
            })
        // JS gets the trace id before the upload finishes and can use it with cancelUploadFile.
        callback.onResult(JSValue(traceId))
    }

    /**
     * 上传H5选择的文件路径，回调结果为上传任务的唯一标识
     * @param args        参数：文件路径数组、上传配置、上传进度的回调、上传完成的回调
     */
    @JSMethod
    fun uploadFilePath(jsHost: JSHost, args: JSONObject, callback: JSCallback) {

        val pathArray = args.optJSONArray(Resources.get(byteArrayOf(), byteArrayOf()))
        // With a missing or empty path array, the method returns without starting an upload.
        if (pathArray == null || pathArray.length() == 0) return

        // Paths are copied as given; a missing element becomes "".
        val paths = Array(pathArray.length()) { "" }
        for (i in paths.indices) {
            paths[i] = pathArray.optString(i)
        }
        // Config and callback names are read the same way as in uploadFileData.
        val config = args.optJSONObject(Resources.get(byteArrayOf(), byteArrayOf()))?.toString()
        val progressCallback = args.optString(Resources.get(byteArrayOf(), byteArrayOf()))
        val finishCallback = args.optString(Resources.get(byteArrayOf(), byteArrayOf()))

        // Same as the byte-array upload, except FileUploadApi receives file paths instead of
        // decoded bytes.
        val result = FileUploadApi.uploadFile(
            paths, GsonUtils.getObject(config, FileUploadApi.Config::class.java),
            object : FileUploadApi.Callback {
                override fun onFailure(
                    traceId: String,
                    e: HttpCodeException,
                    code: Int,
                    message: String
                ) {
                    val jsonElement = JsonParser.parseString(GsonUtils.toJson(YHResponse<Any>(code, message)))
                    if (jsonElement.isJsonObject) {
                        jsonElement.asJsonObject.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), traceId)
                    }
                    jsHost.callJSFunction(finishCallback, arrayOf(jsonElement.toString()), null)
                }

                override fun onProgress(traceId: String, progress: Progress) {
                    val jsonElement = JsonObject()
                    jsonElement.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), traceId)
                    jsonElement.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), progress.currentSize)
                    jsonElement.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), progress.totalSize)
                    jsHost.callJSFunction(progressCallback, arrayOf(jsonElement.toString()), null)
                }

                override fun onSuccess(traceId: String, response: YHResponse<JSONObject>) {
                    val jsonElement = JsonParser.parseString(GsonUtils.toJson(response))
                    if (jsonElement.isJsonObject) {
                        jsonElement.asJsonObject.addProperty(Resources.get(byteArrayOf(), byteArrayOf()), traceId)
                    }
                    jsHost.callJSFunction(finishCallback, arrayOf(jsonElement.toString()), null)
                }

                override fun onCancel(traceId: String, code: Int, message: String) {

                }
            })
        // result is the trace id returned by uploadFile, passed back to JS the same way as in
        // uploadFileData.
        callback.onResult(JSValue(result))
    }
}
