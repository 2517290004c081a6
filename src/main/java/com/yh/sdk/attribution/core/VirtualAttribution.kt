/*
 * Runs a virtual attribution flow on top of PlatformAttribution. An activation request, polled
 * until the server reports it finished, decides which channels are initialized. Each payment is
 * then either reported at once through logPaySuccess or queued in a local SQLite table so the
 * server can decide on a discount postback. Incremental events are pulled from the server on role
 * login and on timers. The methods share the MMKV keys ActivateData, ActivateStatus, DiscountTime
 * and IncrementalTime, plus three timer fields, and each timer is cancelled before it is replaced.
 * Acks tell the server an event is done, and a successful discount ack deletes the matching rows.
 */
package com.yh.sdk.attribution.core

import com.tencent.mmkv.MMKV
import com.yh.sdk.attribution.bean.ActivateData
import com.yh.sdk.attribution.bean.ActivateRes
import com.yh.sdk.attribution.bean.ChannelInitInfo
import com.yh.sdk.attribution.bean.DiscountPostEvent
import com.yh.sdk.attribution.bean.DiscountPostbackRes
import com.yh.sdk.attribution.bean.IncrementalPostbackRes
import com.yh.sdk.attribution.constants.Constants
import com.yh.sdk.attribution.constants.EventStatus
import com.yh.sdk.attribution.constants.EventType
import com.yh.sdk.attribution.constants.PostbackType
import com.yh.sdk.attribution.network.AttributionApi
import com.yh.sdk.attribution.utils.AttributionLogUtils
import com.yh.sdk.attribution.utils.TimerPolling
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.core.util.TimeUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the activation, discount and incremental state for one attribution instance. Every network
 * callback below calls back into these members, so the timers and the cached timestamps are shared
 * by all three flows.
 */
open class VirtualAttribution : PlatformAttribution(), IVirtualAttribution {

    /** 归因数据存储表 */
    private val sqlHelper: AttributionSQLLiteHelper =
        AttributionSQLLiteHelper(Component.getApplication(), "yh-attribution.db", 1)

    /** MMKV 缓存类*/
    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("yhsdk-Attribution") }

    /** 激活倒计时 */
    private var activateTimer: TimerPolling? = null

    /** 补发倒计时 */
    private var discountTimer: TimerPolling? = null

    /** 增量事件倒计时 */
    private var incrementalTimer: TimerPolling? = null

    /** 自定义属性参数 */
    private var incrementalExtrasParams: JSONObject? = null

    /**
     * On an override install, only the cached activation and its ack flag are cleared. The next
     * virtualInit then asks the server again and acks again. DiscountTime, IncrementalTime and the
     * queued database rows stay as they are.
     */
    fun onApplicationCreate() {
        if (YHSDK.sharedInstance().isOverrideInstall()) {
            // 删除本地客户端缓存的激活事件
            mmkv.removeValueForKey("ActivateData")
            // 删除本地客户端缓存的激活状态
            mmkv.removeValueForKey("ActivateStatus")
        }
    }

    /** 虚拟初始化 */
    override fun virtualInit(channelInfos: Map<String, ChannelInitInfo>?) {
        AttributionLogUtils.log.i(
            "attribution_virtual_init_api",
            mapOf("channels" to channelInfos?.keys?.joinToString(","))
        )
        // A cache hit with finished set skips the network and initializes straight from the stored
        // intercept list. A missing or unfinished cache starts server polling.
        val activateData = GsonUtils.getObject(mmkv.decodeString("ActivateData"), ActivateData::class.java)
        if (null == activateData || !activateData.finished) {
            // 请求激活事件
            requestVirtualInit(channelInfos)
        } else {
            // 虚拟初始化
            virtualInterceptInit(channelInfos, activateData)
        }
    }

    /**
     * 请求虚拟初始化
     */
    private fun requestVirtualInit(channelInfos: Map<String, ChannelInitInfo>?) {
        // A null channel map sends an empty set. While the server answers unfinished, the request
        // repeats after coolDownTime seconds, so 5 becomes a 5000 ms timer. Any earlier activation
        // timer is cancelled first.
        AttributionApi.getActivate(channelInfos?.keys ?: emptySet()).subscribe(object : HttpObserver<YHResponse<ActivateRes>>() {
            override fun onSuccess(response: YHResponse<ActivateRes>) {
                val activateRes = response.data
                if (!activateRes.finished) {
                    activateTimer?.cancel()
                    val timer = TimerPolling(activateRes.coolDownTime * 1000) {
                        requestVirtualInit(channelInfos)
                    }
                    activateTimer = timer
                    timer.start()
                } else {
                    // 完成虚拟初始化
                    finishedInit(activateRes)
                }
            }

            // A failed request is treated as a finished activation with nothing intercepted. It is
            // cached by finishedInit like a real answer, and then all requested channels are
            // initialized.
            override fun onFailure(exception: HttpCodeException, code: Int, message: String) {
                // 跳过初始化, 不影响后续发行商正常请求SDK初始化接口
                finishedInit(ActivateRes(true, 0L, "", emptyList()))
            }

            // Storing the data before virtualInterceptInit means a later virtualInit can take the
            // cached path.
            private fun finishedInit(activateRes: ActivateRes) {
                val activateData = ActivateData(activateRes)
                // 存储最新的激活数据, 然后进行虚拟初始化流程的相关判断
                mmkv.encode("ActivateData", GsonUtils.toJson(activateData))
                // 根据 activateData 开始完成虚拟初始化流程的处理, 包括: 初始化插件和应答激活事件
                virtualInterceptInit(channelInfos, activateData)
            }
        })
    }

    /**
     * 虚拟初始化流程
     */
    private fun virtualInterceptInit(channelInfos: Map<String, ChannelInitInfo>?, activateData: ActivateData) {
        // The result holds the channels that are not intercepted, meaning the ones to initialize.
        // With channels {a, b} and intercept [b], only a is passed to init. A null map passes
        // null.
        val intercept = channelInfos?.filter { !activateData.intercept.contains(it.key) }
        // 根据 intercept 判断是否需要拦截, 拦截则不初始化指定渠道SDK和渠道归因
        if (!mmkv.decodeBool("ActivateStatus", false)) {
            // 未应答激活事件时, 应答激活事件
            val eventId = activateData.eventId
            // ActivateStatus is only set after the ack succeeds, so a failed ack is retried on the
            // next init. An empty eventId skips the ack entirely.
            if (eventId.isNotEmpty()) {
                AttributionApi.ackActivate(listOf(eventId)).subscribe {
                    // 已应答激活事件, 更新应答状态
                    mmkv.encode("ActivateStatus", true)
                }
            }
        }
        // Initialization does not wait for the ack result.
        init(intercept)
    }

    /**
     * 初始化三方归因插件
     */
    override fun init(channelInfos: Map<String, ChannelInitInfo>?) {
        AttributionLogUtils.log.i(
            "attribution_init_api",
            mapOf("channels" to channelInfos?.keys?.joinToString(","))
        )
        super.init(channelInfos)
        // After the plugins start, queued discount events are flushed. If DiscountTime has not
        // been reached, pending rows are reported as normal pay events.
        handleDiscountPostback(judgeIsNeedPostback(PostbackType.DISCOUNT_POSTBACK))
    }

    /**
     * 登录成功回调
     *
     * @param channels 渠道列表
     * @param roleId 角色Id
     * @param extras json
     *
     * 打开自定义属性增量事件 增量事件默认同角色登录事件
     */
    override fun logLogin(channels: List<String>, roleId: String?, extras: JSONObject) {
        super.logLogin(channels, roleId, extras)
        // Without a role id, only the base login runs and no incremental check is done.
        if (roleId.isNullOrEmpty()) {
            return
        }
        // 根据增量补发的下次请求时间戳进行判断, 是否需要立即进行发送增量事件
        val needPostback = judgeIsNeedPostback(PostbackType.INCREMENTAL_POSTBACK)
        if (needPostback) {
            // 触发增量补发
            handleIncrementalPostback()
        }
        AttributionLogUtils.log.i(
            "attribution_role_login",
            mapOf("role_id" to roleId, "is_incremental" to needPostback)
        )
    }

    /**
     * 虚拟支付成功回调
     *
     * @param channels 渠道列表
     * @param extras json
     */
    @Throws(JSONException::class)
    override fun virtualLogPaySuccess(channels: List<String>, extras: JSONObject) {
        if (channels.isEmpty()) {
            AttributionLogUtils.log.i(
                "api_virtualLogPaySuccess_fail",
                mapOf("reson" to "channelsIsEmpty")
            )
            return
        }
        // The role_id is filled in before any branch, so every report path below carries it.
        if (!extras.has("role_id")) {
            // 如果外部未传入 roleId 值, 那么在此处补充 roleId 数据, 即与归因服务拉取到的 roleId 数据保持一致
            extras.put("role_id", currentRoleId ?: "")
        }
        // An empty base URL is treated as attribution being off, and the event is reported
        // normally.
        if (Constants.API.BASE_URL.isEmpty()) {
            AttributionLogUtils.log.i(
                "api_virtualLogPaySuccess_fail",
                mapOf("reson" to "attributionClose")
            )
            logPaySuccess(channels, extras)
            return
        }
        if (currentRoleId.isNullOrEmpty()) {
            AttributionLogUtils.log.i(
                "api_virtualLogPaySuccess_fail",
                mapOf("reson" to "attributionRoleIdIsNil")
            )
            logPaySuccess(channels, extras)
            return
        }
        // 判断是否需要立即进行发送, 如果可发送则直接存库
        val needPostback = judgeIsNeedPostback(PostbackType.DISCOUNT_POSTBACK)
        // A payment is only queued when DiscountTime has passed. Otherwise it goes straight to the
        // channels.
        if (!needPostback) {
            AttributionLogUtils.log.i(
                "api_virtualLogPaySuccess_fail",
                mapOf("reson" to "timeNotYet")
            )
            // 继续走 logPaySuccess 处理进行上报渠道事件
            logPaySuccess(channels, extras)
        } else {
            AttributionLogUtils.log.i("api_virtualLogPaySuccess_success")
            // 新增一条需要补发的事件数据
            sqlHelper.insert(currentRoleId, channels, extras)
            // 开始流转补发逻辑
            handleDiscountPostback(true)
        }
    }

    /**
     * 设置自定义属性
     * @param extras json
     */
    fun registerIncrementalPostbackExtrasParams(extras: JSONObject) {
        incrementalExtrasParams = extras
    }

    /**
     *  判断是否可以进行补发 true => 可以 / false => 不可以
     */
    private fun judgeIsNeedPostback(type: PostbackType) : Boolean {
        // 根据对应的类型, 获取缓存的下次请求时间戳
        val timestamp = if (type == PostbackType.DISCOUNT_POSTBACK) "DiscountTime" else "IncrementalTime"
        // MMKV returns 0 for a key that was never written, so the first check is always due. For
        // example, next 1,000,000 and now 999,000 give an offset of 1000 ms: the result is false,
        // and an incremental timer is set for 1000 ms.
        val nextRequestTimestamp = mmkv.decodeLong(timestamp)
        val currentTimestamp = TimeUtils.getRealNowTimeMillis()
        AttributionLogUtils.log.i("attribution_judge_postback",
            mapOf("next_timestamp" to nextRequestTimestamp, "current_timestamp" to currentTimestamp, "type" to timestamp))
        val offsetTimestamp = nextRequestTimestamp - currentTimestamp
        if (type == PostbackType.INCREMENTAL_POSTBACK) {
            // 提前启动增量事件的定时发送器
            incrementalTimer?.cancel()
            if (offsetTimestamp > 0) {
                incrementalTimer = TimerPolling(offsetTimestamp) {
                    // 触发增量补发
                    handleIncrementalPostback()
                }
                incrementalTimer?.start()
            }
        }
        return offsetTimestamp <= 0
    }

    /**
     *  存在需要补发的事件时, 取出 [MAX_QUERY_SIZE] 条补发数据, 进行补发操作
     *  @param needRequest true => 可发送 / false => 不可发送
     */
    private fun handleDiscountPostback(needRequest: Boolean) {
        // 当前补发限制可以补发最大条数限制, 暂时固定 50 为上限
        val dbEvents = sqlHelper.queryAll(MAX_QUERY_SIZE.toString())
        val ackDiscountEventMap = mutableMapOf<String, Int>() // 存储需要进行ack的事件以及对应的状态
        val discountPostEventMap = mutableMapOf<String, MutableMap<String, DiscountPostEvent>>() // 存储需要进行补发的事件参数

        for (eventData in dbEvents) {
            // A row that already has a final status is one whose earlier ack did not delete it, so
            // it is acked again here.
            if (eventData.status != EventStatus.NOT_POSTBACK.ordinal) {
                // 应答已经补发完毕的事件并从数据库中删除
                ackDiscountEventMap[eventData.eventId] = eventData.status
                continue
            }
            // When no postback is allowed, the row is reported, marked NORMAL_POSTBACK and acked,
            // so it is never sent to the server.
            if (!needRequest) {
                // 不可请求补发，那么直接按正常事件进行上报
                logPaySuccess(eventData.channels, eventData.eventParams)
                sqlHelper.update(eventData.eventId, EventStatus.NORMAL_POSTBACK.ordinal)
                ackDiscountEventMap[eventData.eventId] = EventStatus.NORMAL_POSTBACK.ordinal
                continue
            }
            val discountParam = DiscountPostEvent(
                eventData.channels,
                eventData.eventParams,
                eventData.timestamp
            )
            // Pending events are grouped by roleId and then by eventId, which is the nesting the
            // server answers with.
            val discountMap = discountPostEventMap.getOrPut(eventData.roleId) { mutableMapOf() }
            discountMap[eventData.eventId] = discountParam
        }
        // Finished rows are acked before the postback request and do not depend on its outcome.
        ackDiscountEvent(ackDiscountEventMap)

        // With nothing pending, any retry timer is stopped and no request is made.
        if (discountPostEventMap.isEmpty()) {
            discountTimer?.cancel()
            return
        }

        AttributionApi.discountPostbackAPI(channelServiceMap.keys, discountPostEventMap).subscribe(object : HttpObserver<YHResponse<DiscountPostbackRes>>() {
            override fun onSuccess(response: YHResponse<DiscountPostbackRes>) {
               val discountRes = response.data ?: return
                var hasEventTracking = false
                var hasErrorEvent = false
                // 外层key => roleId, 值指对应的补发容器, 内层key => eventId, 值指补发的各种状态的应答数据
                discountRes.events?.forEach { (eventRoleId, value) ->
                    // 临时存一份各个事件当前执行的最新状态
                    val tempSqlStatus = mutableMapOf<String, Int>()
                    // DISCOUNT rows are stored as discounted, and unknown types are reported
                    // normally. A DECISIONING event older than EVENT_OVER_TIME, for example 31
                    // minutes against the 1800 s default, is reported normally. A younger one
                    // stays pending.
                    value?.roleEvents?.forEach { (eventId, data) ->
                        val status: EventStatus = when (data?.type) {
                            // 补发事件, 记录为补发状态
                            EventType.DISCOUNT.ordinal -> EventStatus.DISCOUNT_POSTBACK
                            // 决策中的事件: 超过 EVENT_OVER_TIME 则按正常事件上报, 否则等待下次补发
                            EventType.DECISIONING.ordinal -> {
                                val timestamp = TimeUtils.getRealNowTimeMillis() - (data?.timestamp ?: 0L)
                                hasEventTracking = true
                                if (timestamp > EVENT_OVER_TIME) {
                                    AttributionLogUtils.log.i("attribution_event_overtime", mapOf("event_id" to eventId))
                                    hasErrorEvent = true
                                    EventStatus.NORMAL_POSTBACK
                                } else {
                                    EventStatus.NOT_POSTBACK
                                }
                            }
                            else -> EventStatus.NORMAL_POSTBACK
                        }
                        if (status == EventStatus.NORMAL_POSTBACK) {
                            logPaySuccess(data?.channels, data?.eventParams ?: JSONObject())
                        }
                        // A pending event is neither updated nor acked. Its row keeps NOT_POSTBACK
                        // and is picked up in the next round.
                        if (status == EventStatus.NOT_POSTBACK) {
                            return@forEach
                        }
                        sqlHelper.update(eventId, status.ordinal)
                        tempSqlStatus[eventId] = status.ordinal
                    }
                    // Acks are sent per role, using only the statuses that were decided in this
                    // response.
                    ackDiscountEvent(tempSqlStatus)
                }

                discountTimer?.cancel()
                // While events are still being decided, DiscountTime is not updated. A retry after
                // time seconds is only set if no event expired and time is above 0. Otherwise the
                // remaining pending rows wait for the next trigger.
                if (hasEventTracking) {
                    if (!hasErrorEvent && discountRes.time > 0) {
                        discountTimer = TimerPolling(discountRes.time * 1000) {
                            // 触发补发操作
                            handleDiscountPostback(true)
                        }
                        discountTimer?.start()
                    }
                } else {
                    // With no decisioning events, the server's time becomes the gate for the next
                    // discount postback.
                    updateNextRequestTimestamp(PostbackType.DISCOUNT_POSTBACK, discountRes.time)
                }
            }

            override fun onFailure(exception: HttpCodeException, code: Int, message: String) {
                // 走到这里表示客户端暂时失败, 客户端做超过 EVENT_OVER_TIME 的相关判断; 超过的事件需要继续按正常事件处理并追加一条渠道事件
               val ackDiscountEventMap = mutableMapOf<String, Int>()
                // The flag starts true and drops to false as soon as any pending row is still
                // within EVENT_OVER_TIME. Only then is a retry set after DEFAULT_COUNTDOWN_TIME.
                var hasErrorEvent = true
                for (eventData in dbEvents) {
                    if (eventData.status != EventStatus.NOT_POSTBACK.ordinal) {
                        continue
                    }
                    val timestamp = TimeUtils.getRealNowTimeMillis() - eventData.timestamp
                    if (timestamp > EVENT_OVER_TIME) {
                        AttributionLogUtils.log.i("attribution_event_overtime", mapOf("event_id" to eventData.eventId))
                        // An expired row is reported to the channels, marked and acked, so the
                        // next round does not send it again.
                        logPaySuccess(eventData.channels, eventData.eventParams)
                        sqlHelper.update(eventData.eventId, EventStatus.NORMAL_POSTBACK.ordinal)
                        ackDiscountEventMap[eventData.eventId] = EventStatus.NORMAL_POSTBACK.ordinal
                    } else {
                        hasErrorEvent = false
                    }
                }
                ackDiscountEvent(ackDiscountEventMap)
                if (!hasErrorEvent) {
                    discountTimer?.cancel()
                    discountTimer = TimerPolling(DEFAULT_COUNTDOWN_TIME) {
                        // 触发补发操作
                        handleDiscountPostback(true)
                    }
                    discountTimer?.start()
                }
            }
        })
    }

    /**
     *  触发一次增量请求, 对服务器返回的事件进行补发
     */
    private fun handleIncrementalPostback() {
        AttributionApi.incrementalPostbackAPI(channelServiceMap.keys, currentRoleId, incrementalExtrasParams)
            .subscribe(object : HttpObserver<YHResponse<IncrementalPostbackRes>>() {
                override fun onSuccess(response: YHResponse<IncrementalPostbackRes>) {
                   // Each returned event is reported with the response's shared channel list, and
                   // all event ids are then acked in one batch.
                   val incrementalRes = response.data
                    val incrementals = incrementalRes.events
                    if (!incrementals.isNullOrEmpty()) {
                        incrementals.forEach { (eventId, data) ->
                            AttributionLogUtils.log.i("attribution_incremental_event", mapOf("event_id" to eventId))
                            logPaySuccess(incrementalRes.channels, data ?: JSONObject())
                        }
                        ackIncrementalEvent(incrementals.keys.toList())
                    }
                    // 更新下一次的请求时间戳
                    updateNextRequestTimestamp(PostbackType.INCREMENTAL_POSTBACK, incrementalRes.time)
                    incrementalTimer?.cancel()
                    if (incrementalRes.time > 0) {
                        incrementalTimer = TimerPolling(incrementalRes.time * 1000) {
                            // 触发补发操作
                            handleIncrementalPostback()
                        }
                        incrementalTimer?.start()
                    }
                }

                override fun onFailure(exception: HttpCodeException, code: Int, message: String) {
                    incrementalTimer?.cancel()
                    // A failed request is retried after DEFAULT_COUNTDOWN_TIME with no limit on
                    // attempts.
                    incrementalTimer = TimerPolling(DEFAULT_COUNTDOWN_TIME) {
                        // 触发补发操作
                        handleIncrementalPostback()
                    }
                    incrementalTimer?.start()
                }
            })
    }

    /**
     * 根据请求返回的时间值进行缓存下次的请求时间戳
     *
     * @param type 下次请求时间戳的类型, 目前有两种 => 补发和增量
     * @param time 返回值的时间值(单位: 秒)
     */
    private fun updateNextRequestTimestamp(type: PostbackType, time: Long) {
        val timestamp = if (type == PostbackType.DISCOUNT_POSTBACK) "DiscountTime" else "IncrementalTime"
        val currentTimestamp = TimeUtils.getRealNowTimeMillis()
        // With time 60 and now 1,000,000, the stored value is 1,060,000. A time of 0 makes the
        // next check due at once.
        val nextTimestamp = currentTimestamp + time * 1000 // 秒转成毫秒
        AttributionLogUtils.log.i("update_next_timestamp", mapOf(
            "next_timestamp" to nextTimestamp, "current_timestamp" to currentTimestamp, "time" to time, "type" to timestamp))
        mmkv.encode(timestamp, nextTimestamp)
    }

    /**
     * ack补发事件
     * @param eventIds 已经补发完毕的事件id
     */
    private fun ackDiscountEvent(eventIds: MutableMap<String, Int>) {
        if (eventIds.isEmpty()) {
            return
        }
        AttributionApi.requestFinishedDiscountEventAPI(eventIds).subscribe(object : HttpObserver<YHResponse<JSONObject>>() {
            override fun onSuccess(response: YHResponse<JSONObject>) {
                // Rows are only deleted when the response code is 0. If an ack fails, the rows
                // keep their final status and are acked again by the next handleDiscountPostback.
                if (response.code == 0) {
                    sqlHelper.bulkDelete(eventIds.keys.toList())
                }
            }

            override fun onFailure(exception: HttpCodeException, code: Int, message: String) {

            }
        })
    }

    /**
     * ack增量事件
     */
    private fun ackIncrementalEvent(eventIds: List<String>) {
        // Incremental acks are fire-and-forget: both callbacks ignore the result, and nothing is
        // retried.
        if (eventIds.isEmpty()) {
            return
        }
        AttributionApi.requestFinishedIncrementalEventAPI(eventIds).subscribe(object : HttpObserver<YHResponse<JSONObject>>() {
            override fun onFailure(exception: HttpCodeException, code: Int, message: String) {

            }

            override fun onSuccess(response: YHResponse<JSONObject>) {

            }
        })
    }

    companion object {
        /** 一次性最大补发事件数量(事件数量上限) */
        private const val MAX_QUERY_SIZE = 50

        /**
         * Read from cloud config on every access, so a changed value applies to the next check. A
         * missing or non-numeric value falls back to 1800 s, which is 1,800,000 ms.
         */
        private val EVENT_OVER_TIME: Long
            get() {
                return  (DataManager.getString(Key.of("AttributionEventOverTime"), DataSource.CLOUD)?.toLongOrNull() ?: 1800) * 1000
            }

        /**
         * Retry delay after a failed request, in seconds from cloud config. It falls back to 300
         * s, which is 300,000 ms.
         */
        private val DEFAULT_COUNTDOWN_TIME: Long
            get() {
                return (DataManager.getString(Key.of("AttributionTimer"), DataSource.CLOUD)?.toLongOrNull() ?: 300) * 1000
            }
    }
}
