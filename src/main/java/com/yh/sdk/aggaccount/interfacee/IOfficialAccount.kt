/*
 * Declares channel-side account operations: showing the phone-binding, authentication and
 * user-center views, requesting a captcha and binding a phone with area code and captcha,
 * real-name authentication with name and ID number, and fetching extra user info for a scope.
 * Every operation except the user-center view reports a JSONObject through an AggAccountCallback.
 */
package com.yh.sdk.aggaccount.interfacee

import com.yh.sdk.aggaccount.callback.AggAccountCallback
import org.json.JSONObject

/**
 * 渠道进行实名相关调用
 */
internal interface IOfficialAccount {

    fun channelShowBindPhoneView(callback: AggAccountCallback<JSONObject>)

    fun channelRequestBindPhoneCaptcha(
        areaCode: String,
        phone: String,
        callback: AggAccountCallback<JSONObject>
    )

    fun channelBindWithPhone(
        areaCode: String,
        phone: String,
        captcha: String,
        callback: AggAccountCallback<JSONObject>
    )

    fun channelShowAuthView(callback: AggAccountCallback<JSONObject>)

    fun channelShowUserCenterView()

    fun channelAuthentication(name: String, idNum: String, callback: AggAccountCallback<JSONObject>)

    fun channelRequestUserExtraInfo(
        scope: String,
        callback: AggAccountCallback<JSONObject>
    )
}
