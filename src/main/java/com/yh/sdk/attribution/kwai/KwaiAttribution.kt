/*
 * Connects the attribution service contract to the Kwai TurboAgent SDK, and is annotated under the
 * name "kwai". The constructor requires an app id and an app name from in-app config and throws if
 * either is missing. start builds the TurboAgent config, initialises the agent and reports
 * activation. The other overrides map page, registration, role, retention and payment events onto
 * TurboAgent calls.
 */
package com.yh.sdk.attribution.kwai

import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig
import com.yh.sdk.attribution.core.BaseAttributionService
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import org.json.JSONObject

/**
 * @description: 快手归因
 */
@ServiceAnno(name = ["kwai"], value = [BaseAttributionService::class])
class KwaiAttribution : BaseAttributionService() {

    private val chAppId: String
    private val chAppName: String

    init {
        val chAppIdTmp = DataManager.getString(Key.of("KwaiAppId"), DataSource.INAPP)
        val chAppNameTmp = DataManager.getString(Key.of("KwaiAppName"), DataSource.INAPP)
        // Same rule as the other attribution services: either value null or empty aborts
        // construction with code -1.
        if (!chAppIdTmp.isNullOrEmpty() && !chAppNameTmp.isNullOrEmpty()) {
            chAppId = chAppIdTmp
            chAppName = chAppNameTmp
        } else {
            throw CodeException(-1, "")
        }
    }

    override fun start(atChannelId: String?) {
        TurboAgent.init(
            TurboConfig.TurboConfigBuilder.create(Component.application)
                .setAppId(chAppId)
                .setAppName(chAppName)
                .setAppChannel(atChannelId ?: "")
                .setEnableDebug(AppInfoUtils.isAppDebuggable())
                .build()
        )

        // Activation is reported on every start call, after init.
        TurboAgent.onAppActive()
    }

    override fun logPageResume() {
        // Page lifecycle is reported against whatever activity Component.ActivityManager currently
        // tracks as top.
        TurboAgent.onPageResume(Component.ActivityManager.topActivity)
    }

    override fun logPagePause() {
        TurboAgent.onPagePause(Component.ActivityManager.topActivity)
    }

    override fun logEvent(eventName: String, jsonObj: JSONObject) {
        // Only the event name is reported; jsonObj is dropped.
        TurboAgent.reportKeyPathOptimization(eventName)
    }

    override fun logRegister(roleId: String?, jsonObj: JSONObject) {
        val isSuccess = !roleId.isNullOrEmpty()
        // A failed registration (null or empty roleId) reports nothing at all.
        if (isSuccess) {
            TurboAgent.onRegister()
        }
    }

    override fun logRoleCreate(roleId: String, extras: JSONObject) {
        TurboAgent.onGameCreateRole(roleId)
    }

    override fun dayStay(day: Int) {
        // Maps a retention day onto the matching TurboAgent bucket. For example, day 10 falls in
        // 7..13 and reports a week stay, day 20 reports 14-day, and day 45 reports 30-day. Day 0,
        // negative days and Int.MAX_VALUE match no branch and report nothing.
        when (day) {
            1 -> TurboAgent.on24hStay()
            2 -> TurboAgent.onNextDayStay()
            3 -> TurboAgent.on3dayStay()
            4 -> TurboAgent.on4dayStay()
            5 -> TurboAgent.on5dayStay()
            6 -> TurboAgent.on6dayStay()
            in 7..13 -> TurboAgent.onWeekStay()
            in 14..29 -> TurboAgent.on14dayStay()
            in 30 until Int.MAX_VALUE -> TurboAgent.on30dayStay()
        }
    }

    override fun logRoleLevelUpdate(level: Int) {
        TurboAgent.onGameUpgradeRole(level)
    }

    override fun logPaySuccess(jsonObj: JSONObject) {
        // The price is passed as a decimal, not converted to cents. optDouble without a default
        // yields NaN when "price" is absent.
        TurboAgent.onPay(jsonObj.optDouble("price"))
    }
}
