/*
 * Connects the attribution service contract to the GDT action SDK, and is annotated under the name
 * "gdt". The constructor reads two in-app config values and throws if either is missing, so every
 * instance holds both. start initialises GDTAction with those values, starts it and records a
 * START_APP action. The other overrides forward game events to GDTAction or ActionUtils.
 */
package com.yh.sdk.attribution.gdt

import com.qq.gdt.action.ActionUtils
import com.qq.gdt.action.ChannelType
import com.qq.gdt.action.GDTAction
import com.yh.sdk.attribution.core.BaseAttributionService
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.component.Component
import com.yh.sdk.component.api.DataManager
import com.yh.sdk.component.api.DataSource
import com.yh.sdk.component.api.Key
import com.yh.sdk.component.api.annon.ServiceAnno
import org.json.JSONObject

/**
 * @description: 广点通归因
 */
@ServiceAnno(name = ["gdt"], value = [BaseAttributionService::class])
class GdtAttribution : BaseAttributionService() {

    private val actionSetId: String
    private val appSecretKey: String

    init {
        val actionSetIdTmp = DataManager.getString(Key.of("GdtActionSetId"), DataSource.INAPP)
        val appSecretKeyTmp = DataManager.getString(Key.of("GdtAppSecretKey"), DataSource.INAPP)

        // Both values must be non-null and non-empty; otherwise construction fails with
        // CodeException code -1, so whatever creates this service has to handle that exception.
        if (!actionSetIdTmp.isNullOrEmpty() && !appSecretKeyTmp.isNullOrEmpty()) {
            actionSetId = actionSetIdTmp
            appSecretKey = appSecretKeyTmp
        } else {
            throw CodeException(-1, "")
        }
    }

    override fun start(atChannelId: String?) {
        // Only null takes the shorter init without a channel type. An empty string still counts as
        // a channel id and is passed with CHANNEL_TENCENT.
        if (atChannelId != null) {
            GDTAction.init(
                Component.application.applicationContext,
                actionSetId,
                appSecretKey,
                ChannelType.CHANNEL_TENCENT,
                atChannelId
            )
        } else {
            // Without a channel id, the SDK is initialised from the config values alone.
            GDTAction.init(Component.application.applicationContext, actionSetId, appSecretKey)
        }
        GDTAction.start()
        // The app-start action is logged on every start call, right after GDTAction.start.
        GDTAction.logAction("START_APP")
    }

    override fun logEvent(eventName: String, jsonObj: JSONObject) {
        GDTAction.logAction(eventName, jsonObj)
    }

    override fun logRegister(roleId: String?, jsonObj: JSONObject) {
        // A registration counts as successful only when a role id is present; null or "" reports
        // failure. optString gives "" when "method" is absent.
        val flag = !roleId.isNullOrEmpty()
        ActionUtils.onRegister(jsonObj.optString("method"), flag)
    }

    override fun logLogin(roleId: String?, extras: JSONObject) {
        val flag = !roleId.isNullOrEmpty()
        ActionUtils.onLogin(extras.optString("method"), flag)
        // The unique user id is set only on a successful login, so a failed login leaves any
        // earlier id in place.
        if (flag) {
            GDTAction.setUserUniqueId(roleId)
        }
    }

    override fun logRoleCreate(roleId: String, extras: JSONObject) {
        // Only the role id is forwarded; extras are ignored.
        ActionUtils.onCreateRole(roleId)
    }

    override fun logRoleLevelUpdate(level: Int) {
        ActionUtils.onUpdateLevel(level)
    }

    /**
     * Price is read as a decimal and converted to cents, e.g. 6 becomes 600 and 6.5 becomes 650.
     * The last argument always reports success.
     */
    override fun logPaySuccess(jsonObj: JSONObject) {
        // optInt("count") gives 0 when the key is absent, and each missing string field becomes
        // "".
        ActionUtils.onPurchase(
            jsonObj.optString("product_type"),
            jsonObj.optString("product_name"),
            jsonObj.optString("product_id"),
            jsonObj.optInt("count"),
            jsonObj.optString("pay_channel"),
            jsonObj.optString("currency_code"),
            Math.round(jsonObj.optDouble("price", 0.0) * 100).toInt(),
            true
        )
    }
}
