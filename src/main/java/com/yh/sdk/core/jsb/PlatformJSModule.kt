/*
 * Exposes platform functions to JavaScript as the "Platform" bridge module: uploading files given
 * as base64 data or as paths, cancelling an upload, and reading the network type and preset log
 * attributes. Both upload methods pass their files to FileUploadApi and answer the immediate
 * callback with the trace id the upload returns. Progress and the final result are pushed later to
 * JS functions whose names come from the arguments. Each pushed payload carries that traceId,
 * which is also what cancelUploadFile expects.
 */
package com.yh.sdk.core.jsb

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yh.sdk.common.net.wrapper.entity.Progress
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.CipherUtils
import com.yh.sdk.common.util.DeviceUtils
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.core.core.fileup.FileUploadApi
import com.yh.sdk.core.log.LogPresetHelper
import com.yh.sdk.core.spi.jsbridge.BaseJSModule
import com.yh.sdk.core.spi.jsbridge.JSMethod
import com.yh.sdk.core.spi.jsbridge.JSModule
import com.yh.sdk.core.spi.jsbridge.JSValue

import org.json.JSONObject

@JSModule
@ServiceAnno(BaseJSModule::class, name = ["Platform"])
class PlatformJSModule : BaseJSModule() {
    @JSMethod
    fun uploadFileData(host: JSHost, args: JSONObject, callback: JSCallback) {
        val array = args.optJSONArray("fileData")
        // A missing or empty list answers an empty string and starts no upload.
        if (array == null || array.length() == 0) {
            callback.onResult(JSValue(""))
            return
        }
        val data = Array(array.length()) { i: Int ->
            val fileBase64 = array.optString(i)
                .let { if (it.startsWith("data:") && it.substringBefore(",").contains("base64")) it.substringAfter(",") else it } // 英文逗号分割
            CipherUtils.base64Decode(fileBase64)
        }

        val configStr = args.optJSONObject("config")?.toString()
        // optString yields an empty name when the field is absent.
        val progressCallback = args.optString("progressCallback")
        val finishCallback = args.optString("finishCallback")
        // The trace id returns synchronously; every later callback carries the same id so JS can
        // match results.
        val traceId = FileUploadApi.uploadFile(data, GsonUtils.getObject(configStr, FileUploadApi.Config::class.java), object : FileUploadApi.Callback {
            // Cancellation pushes nothing to JS, so finishCallback is not called.
            override fun onCancel(traceId: String, code: Int, message: String) {
            }

            override fun onProgress(traceId: String, progress: Progress) {
                val json = JsonObject()
                json.addProperty("traceId", traceId)
                // Sent as one JSON string argument, e.g.
                // {"traceId":"t","completedUnitCount":512,"totalUnitCount":1024}.
                json.addProperty("completedUnitCount", progress.currentSize)
                json.addProperty("totalUnitCount", progress.totalSize)
                host.callJSFunction(progressCallback, arrayOf(json.toString()), null)
            }

            override fun onFailure(traceId: String, exception: HttpCodeException, code: Int, message: String) {
                // Builds a response from code and message only, so JS gets the same shape as
                // success; the exception itself is not forwarded.
                val fileJson = JsonParser.parseString(GsonUtils.toJson(YHResponse<JSONObject>(code, message)))
                if (fileJson.isJsonObject) {
                    fileJson.asJsonObject.addProperty("traceId", traceId)
                }
                host.callJSFunction(finishCallback, arrayOf(fileJson.toString()), null)
            }


            override fun onSuccess(traceId: String, response: YHResponse<JSONObject>) {
                val fileJson = JsonParser.parseString(GsonUtils.toJson(response))
                // traceId is added only when the serialized response is a JSON object; otherwise
                // it is sent as is.
                if (fileJson.isJsonObject) {
                    fileJson.asJsonObject.addProperty("traceId", traceId)
                }
                host.callJSFunction(finishCallback, arrayOf(fileJson.toString()), null)
            }
        })

        callback.onResult(JSValue(traceId))
    }

    @JSMethod
    fun uploadFilePath(host: JSHost, args: JSONObject, callback: JSCallback) {
        val array = args.optJSONArray("filePath")
        // A missing or empty list ends the call without starting an upload or answering callback.
        if (array == null || array.length() == 0) return
        // Paths are passed as given, with no base64 handling.
        val data = Array(array.length()) { i: Int ->
            array.optString(i)
        }

        val configStr = args.optJSONObject("config")?.toString()
        val progressCallback = args.optString("progressCallback")
        val finishCallback = args.optString("finishCallback")
        val traceId = FileUploadApi.uploadFile(data, GsonUtils.getObject(configStr, FileUploadApi.Config::class.java), object : FileUploadApi.Callback {
            override fun onCancel(traceId: String, code: Int, message: String) {
            }

            override fun onProgress(traceId: String, progress: Progress) {
                val json = JsonObject()
                json.addProperty("traceId", traceId)
                json.addProperty("completedUnitCount", progress.currentSize)
                json.addProperty("totalUnitCount", progress.totalSize)
                host.callJSFunction(progressCallback, arrayOf(json.toString()), null)
            }

            override fun onSuccess(traceId: String, response: YHResponse<JSONObject>) {
                val fileJson = JsonParser.parseString(GsonUtils.toJson(response))
                if (fileJson.isJsonObject) {
                    fileJson.asJsonObject.addProperty("traceId", traceId)
                }
                host.callJSFunction(finishCallback, arrayOf(fileJson.toString()), null)
            }


            override fun onFailure(traceId: String, exception: HttpCodeException, code: Int, message: String) {
                val fileJson = JsonParser.parseString(GsonUtils.toJson(YHResponse<JSONObject>(code, message)))
                if (fileJson.isJsonObject) {
                    fileJson.asJsonObject.addProperty("traceId", traceId)
                }
                host.callJSFunction(finishCallback, arrayOf(fileJson.toString()), null)
            }

        })

        callback.onResult(JSValue(traceId))
    }

    @JSMethod
    fun cancelUploadFile(args: JSONObject) {
        // Takes the id returned by an upload call; optString gives an empty string when absent.
        FileUploadApi.cancelUploadFile(args.optString("traceId"))
    }

    @JSMethod
    fun getNetworkType(callback: JSCallback) {
        val obj = JSONObject()
        // putOpt skips a null value, so "networkType" may be missing from the result.
        obj.putOpt("networkType", DeviceUtils.getNetworkType())
        callback.onResult(JSValue(obj))
    }

    @JSMethod
    fun getPresetAttribute(args: JSONObject, callback: JSCallback) {
        // getInt throws when "type" is missing or not numeric.
        val type = args.getInt("type")
        callback.onResult(JSValue(JSONObject(LogPresetHelper.sharedInstance().getLogPreset(type))))
    }
}
