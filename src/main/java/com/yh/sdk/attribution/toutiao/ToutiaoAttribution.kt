/*
 * Bridges the attribution service interface to ByteDance's AppLog and game report helpers, under
 * the service name "toutiao". The app id is read once from in-app data at construction. start()
 * configures AppLog, hooks BDConvert to the AppLog instance and then starts logging. Generic
 * events go straight to AppLog. Register, login, role and purchase calls go to GameReportHelper's
 * fixed events.
 */
package com.yh.sdk.attribution.toutiao

import android.content.Context
import com.bytedance.ads.convert.BDConvert
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.game.GameReportHelper
import com.yh.sdk.attribution.core.BaseAttributionService
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import org.json.JSONObject

@ServiceAnno(name = ["toutiao"], value = [BaseAttributionService::class])
class ToutiaoAttribution : BaseAttributionService() {

    /**
     * A null or empty id makes construction throw CodeException.
     */
    private val chAppId = DataManager.getString(Key.of("ToutiaoAppId"), DataSource.INAPP).also {
        if (it.isNullOrEmpty()) throw CodeException(-1, "")
    }

    override fun start(atChannelId: String?) {
        val config = InitConfig(chAppId, atChannelId.orEmpty())
        config.setUriConfig(0)
        config.setImeiEnable(false)
        config.setMacEnable(false)
        config.setAutoTrackEnabled(false)
        config.setLogEnable(AppInfoUtils.isAppDebuggable())

        AppLog.setEncryptAndCompress(true)
        config.setEnablePlay(true)
        // Auto-start is off, so logging begins only with the explicit AppLog.start() after init.
        config.setAutoStart(false)

        BDConvert.getInstance().init(Component.getApplication() as Context, AppLog.getInstance())
        AppLog.init(Component.getApplication() as Context, config)
        AppLog.start()
    }

    override fun logEvent(eventName: String, jsonObj: JSONObject) {
        // Unlike the Reyun service, names are not remapped and the JSON is passed whole.
        AppLog.onEventV3(eventName, jsonObj)
    }

    override fun logRegister(roleId: String?, jsonObj: JSONObject) {
        val isSuccess = !roleId.isNullOrEmpty()
        // Success is inferred from a non-empty roleId; a missing "method" is sent as an empty
        // string.
        GameReportHelper.onEventRegister(jsonObj.optString("method"), isSuccess)
    }

    override fun logLogin(roleId: String?, extras: JSONObject) {
        val isSuccess = !roleId.isNullOrEmpty()
        GameReportHelper.onEventLogin(extras.optString("method"), isSuccess)
        if (isSuccess){
            // The user id is only set on success, so a failed login leaves any earlier id in
            // place.
            AppLog.setUserUniqueID(roleId)
        }
    }

    override fun logRoleCreate(roleId: String, extras: JSONObject) {
        GameReportHelper.onEventCreateGameRole(roleId)
    }

    override fun logRoleLevelUpdate(level: Int) {
        GameReportHelper.onEventUpdateLevel(level)
    }

    override fun logPaySuccess(jsonObj: JSONObject) {
        // count and price use optInt, so missing values become 0 and a price of 9.99 is sent as 9.
        // The success flag is always true.
        GameReportHelper.onEventPurchase(
            jsonObj.optString("product_type"),
            jsonObj.optString("product_name"),
            jsonObj.optString("product_id"),
            jsonObj.optInt("count"),
            jsonObj.optString("pay_channel"),
            jsonObj.optString("currency_code"),
            true,
            jsonObj.optInt("price")
        )
    }

}
