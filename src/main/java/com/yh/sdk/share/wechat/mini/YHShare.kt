/*
 * Starts a share or a mini-program launch through a BaseShareService looked up by the content's
 * platform, and reports start and result events to the analytics service. Each public call logs a
 * start event, then wraps the caller's callback so the result gets the share id and elapsed time
 * before the caller sees it and before the result event is logged. When no service can be found,
 * instanceInternal reports an error through that same wrapper, so lookup failures are timed and
 * logged too.
 */
package com.yh.sdk.share.wechat.mini

import android.os.SystemClock
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.core.spi.IAnalyticsService
import com.yh.sdk.share.wechat.mini.bean.ShareResult
import com.yh.sdk.share.wechat.mini.bean.YhShareContent
import com.yh.sdk.share.wechat.mini.callback.YHShareCallback
import com.yh.sdk.share.wechat.mini.spi.BaseShareService

object YHShare {

    private fun shareStartTrack(content: YhShareContent) {
        // runCatching swallows any exception, so a failure while building or sending an event
        // never breaks the share flow.
        runCatching {
            val map = LinkedHashMap<String, Any?>()
            map["share_id"] = content.shareId
            map["share_type"] = content.shareType
            map["share_platform"] = content.platform
            // Metadata is added last, so its keys can overwrite share_id, share_type or
            // share_platform.
            map.putAll(content.metaDataMap)
            ServiceManager.get(IAnalyticsService::class.java)?.track("share_start", map)
        }
    }

    private fun shareRetTrack(content: YhShareContent, result: ShareResult) {
        runCatching {
            val map = LinkedHashMap<String, Any?>()
            map["is_success"] = result.code == 0
            map["total_time"] = result.elapsedTime
            map["code"] = result.code
            map["msg"] = result.message
            map["share_id"] = content.shareId
            map["share_type"] = content.shareType
            map["share_platform"] = content.platform
            map.putAll(content.metaDataMap)
            ServiceManager.get(IAnalyticsService::class.java)?.track("share_ret", map)
        }
    }

    private fun launchStartTrack(content: YhShareContent) {
        runCatching {
            val map = LinkedHashMap<String, Any?>()
            map["share_id"] = content.shareId
            map["share_type"] = content.shareType
            map["share_platform"] = content.platform
            map.putAll(content.metaDataMap)
            ServiceManager.get(IAnalyticsService::class.java)?.track("launch_mini_start", map)
        }
    }

    private fun launchRetTrack(content: YhShareContent, result: ShareResult) {
        runCatching {
            val map = LinkedHashMap<String, Any?>()
            map["is_success"] = result.code == 0
            map["total_time"] = result.elapsedTime
            map["code"] = result.code
            map["msg"] = result.message
            map["share_id"] = content.shareId
            // Unlike the share result event, this one carries only the share id from the content,
            // not type, platform or metadata.
            ServiceManager.get(IAnalyticsService::class.java)?.track("launch_mini_back_ret", map)
        }
    }


    @JvmStatic
    fun share(content: YhShareContent, callback: YHShareCallback?) {
        shareStartTrack(content)
        val shareStart = SystemClock.elapsedRealtime()
        val newCallback = YHShareCallback { ret ->
            ret.shareId = content.shareId
            // Measured from just after the start event, e.g. started at 10000 ms and finished at
            // 10450 ms gives 450.
            ret.elapsedTime = SystemClock.elapsedRealtime() - shareStart
            callback?.onSharedFinish(ret)
            shareRetTrack(content, ret)
        }
        // A null service means the wrapper has already received an error result, so returning here
        // ends the failure path.
        val baseService = instanceInternal(content, newCallback) ?: return
        baseService.share(content, newCallback)
    }


    @JvmStatic
    fun launchMiniApp(content: YhShareContent, callback: YHShareCallback?) {
        launchStartTrack(content)
        val shareStart = SystemClock.elapsedRealtime()
        val newCallback = YHShareCallback { ret ->
            ret.shareId = content.shareId
            ret.elapsedTime = SystemClock.elapsedRealtime() - shareStart
            callback?.onSharedFinish(ret)
            launchRetTrack(content, ret)
        }
        val baseService = instanceInternal(content, newCallback) ?: return
        baseService.launch(content, newCallback)
    }

    @JvmStatic
    private fun instanceInternal(
        content: YhShareContent,
        callback: YHShareCallback?
    ): BaseShareService? {
        try {
            val shareService =
                ServiceManager.get(BaseShareService::class.java, content.platform.toString()) {
                    throw it
                }
            return shareService
                ?: run {
                    callback?.onSharedFinish(ShareResult(-2003))
                    null
                }
        } catch (e: Throwable) {
            // A CodeException cause passes its own code and message to the callback; any other
            // throwable yields -2003, the same as a null service.
            if (e.cause is CodeException) {
                (e.cause as? CodeException)?.let {
                    callback?.onSharedFinish(ShareResult(it.code, it.message))
                }
            } else callback?.onSharedFinish(ShareResult(-2003))
            return null
        }
    }

}
