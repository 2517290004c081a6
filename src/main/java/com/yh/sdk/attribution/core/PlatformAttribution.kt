/*
 * Forwards attribution calls to one service per channel type. init looks up each channel's service
 * through ServiceManager, starts it, stores it in channelServiceMap, and then marks the object as
 * initialised. Any log call made before that point is queued in pendingAttrActions and replayed
 * once init finishes. The role id from the latest login is remembered and added to pay events that
 * lack one.
 */
package com.yh.sdk.attribution.core

import com.yh.sdk.attribution.bean.ChannelInitInfo
import com.yh.sdk.attribution.utils.AttributionLogUtils
import com.yh.sdk.component.api.ServiceManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

open class PlatformAttribution : IPlatformAttribution {
    /**
     * 渠道类型-服务实例
     */
    protected val channelServiceMap: MutableMap<String, BaseAttributionService> = ConcurrentHashMap()
    /**
     * Calls that arrived before init finished. They are only touched while holding the lock on
     * this object.
     */
    protected var pendingAttrActions: MutableList<() -> Unit> = CopyOnWriteArrayList()

    @Volatile
    protected var isInit = false
    /**
     * Set by logLogin and read by logPaySuccess. It is not cleared, so it keeps the last role id
     * passed in, which may be null.
     */
    protected var currentRoleId: String? = null

    override fun init(channelInfos: Map<String, ChannelInitInfo>?) {
        // 遍历渠道信息，初始化渠道实例
        channelInfos?.forEach { (channelType, channelInfo) ->
            if (!channelServiceMap.containsKey(channelType)) {
                // If lookup fails, the callback logs the error and returns null. That channel is
                // then not stored, so later calls skip it.
                val service = ServiceManager.get(
                    BaseAttributionService::class.java,
                    channelType,
                    { e ->
                        // 初始化失败日志
                        AttributionLogUtils.log.i(
                            "attribution_init_fail", mapOf(
                                "channel" to channelType, "reason" to e.toString()
                            ), 2
                        )
                        null
                    })
                // The service is started before it is put in the map. Other methods therefore only
                // ever see services that have already been started.
                service?.start(channelInfo?.channelId)
                service?.let {
                    channelServiceMap[channelType] = it
                }
            }
        }

        // After this write, invokeAttributionApi runs actions directly instead of queueing them.
        // That is why the drain below can be the last pass over the queue.
        isInit = true

        // 初始化 sdk 成功
        AttributionLogUtils.log.i(
            "attribution_init_success", mapOf(
                "channels" to channelServiceMap.keys.joinToString(",")
            ), 2
        )
        synchronized(this) {
            // If no channel could be created, the queued actions are cleared without being run.
            if (channelServiceMap.isNotEmpty()) {
                pendingAttrActions.forEach {
                    it()
                }
            }
            pendingAttrActions.clear()
        }
    }

    override fun logPageResume() {
        invokeAttributionApi {
            for (channelAttr in channelServiceMap.values) {
                channelAttr.logPageResume()
            }
        }
    }

    override fun logPagePause() {
        invokeAttributionApi {
            for (channelAttr in channelServiceMap.values) {
                channelAttr.logPagePause()
            }
        }
    }

    override fun logEvent(channels: List<String>, eventName: String, extras: JSONObject) {
        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.logEvent(eventName, extras)
            }
        }
    }

    override fun logRegister(channels: List<String>, roleId: String?, extras: JSONObject) {
        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.logRegister(roleId, extras)
            }
        }
    }

    override fun logLogin(channels: List<String>, roleId: String?, extras: JSONObject) {
        // This is set outside the queue, so a pay event sent before init still picks up this role
        // id.
        currentRoleId = roleId

        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.logLogin(roleId, extras)
            }
        }
    }

    override fun logDayStay(channels: List<String>, day: Int) {
        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.dayStay(day)
            }
        }
    }

    override fun logRoleCreate(channels: List<String>, roleId: String, extras: JSONObject) {
        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.logRoleCreate(roleId, extras)
            }
        }
    }

    override fun logRoleLevelUpdate(channels: List<String>, level: Int) {
        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.logRoleLevelUpdate(level)
            }
        }
    }

    override fun logPaySuccess(channels: List<String>?, extras: JSONObject) {
        // This mutates the caller's JSONObject. If no login has set a role, role_id becomes an
        // empty string.
        if (!extras.has("role_id")) {
            extras.put("role_id", currentRoleId ?: "")
        }

        invokeAttributionApi {
            getChannelAttribution(channels)?.forEach {
                it.logPaySuccess(extras)
            }
        }
    }

    /**
     * The fast path reads the volatile flag without locking. The second check under the lock means
     * an action can't be added after init has drained the queue; if init won that race, the action
     * runs on the caller's thread.
     */
    private fun invokeAttributionApi(action: () -> Unit) {
        if (isInit) {
            action()
        } else {
            val queued = synchronized(this) {
                !isInit && pendingAttrActions.add(action)
            }
            if (!queued) {
                action()
            }
        }
    }

    /**
     * Null channels gives null, so nothing is logged. Unknown names are dropped: ["a","x"] with
     * only "a" registered yields one service.
     */
    private fun getChannelAttribution(channels: List<String>?): List<BaseAttributionService>? {
        channels ?: return null
        return channels.mapNotNull {
            channelServiceMap[it]
        }
    }
}
