/*
 * Exposes the aggregated account SDK to Unity through static Java methods, and turns every SDK
 * result into a string with toString. Results reach Unity by two paths. A single request answers
 * through the UnityAction passed into that call. Login, anti-addiction and logout events are
 * instead pushed through UnityWrapper.sendMessage under fixed receiver names. Those three
 * listeners are registered only inside init, so no such event reaches Unity before init runs.
 */
package com.yh.sdk.aggaccount

import com.yh.sdk.core.UnityWrapper

import kotlin.jvm.JvmStatic

object AggAccountUnityWrapper {
    
    /**
     * Receiver names given to UnityWrapper.sendMessage. Renaming one changes the name Unity
     * receives for that event.
     */
    private const val UNITY_LOGIN_CALLBACK = "OnLoginFinished"
    private const val UNITY_ANTIADDICTION_CALLBACK = "OnAntiaddictionFinished"
    private const val UNITY_LOGOUT_CALLBACK = "OnLogoutFinished"

    @JvmStatic
    fun init(
        configJsonStr: String?,
        callback: UnityWrapper.UnityAction<String>
    ) {
        // The init result goes back through the caller's own callback and not through sendMessage.
        YHAggAccount.initAggreaccountSDK(configJsonStr) {
            callback.invoke(it.toString())
        }
        
        // These listeners are registered again on every init call, after the init request has been
        // issued.
        YHAggAccount.setLoginCallback {
            UnityWrapper.sendMessage(UNITY_LOGIN_CALLBACK, it.toString())
        }
        YHAggAccount.setAntiaddictionCallback {
            UnityWrapper.sendMessage(UNITY_ANTIADDICTION_CALLBACK, it.toString())
        }
        YHAggAccount.setLogoutCallback {
            UnityWrapper.sendMessage(UNITY_LOGOUT_CALLBACK, it.toString())
        }
    }
    
    @JvmStatic
    fun login() {
        // Nothing is returned here. The outcome arrives later through the login listener set in
        // init.
        YHAggAccount.showLoginView()
    }
    
    @JvmStatic
    fun showUserCenter() {
        YHAggAccount.showUserCenterView()
    }
    
    @JvmStatic
    fun showPhoneBind(callback: UnityWrapper.UnityAction<String>) {
        YHAggAccount.showBindPhoneView {
            callback.invoke(it.toString())
        }
    }
    
    @JvmStatic
    fun showAuthentication(callback: UnityWrapper.UnityAction<String>) {
        YHAggAccount.showAuthView {
            callback.invoke(it.toString())
        }
    }
    
    @JvmStatic
    fun isLogin(): Boolean = YHAggAccount.isLogin
    
    @JvmStatic
    fun logout() {
        YHAggAccount.logout()
    }
    
    @JvmStatic
    fun requestUserExtraInfo(
        scope: String,
        callback: UnityWrapper.UnityAction<String>
    ) {
        YHAggAccount.requestUserExtraInfo(scope) { callback.invoke(it.toString()) }
    }
    
    @JvmStatic
    fun requestBindPhoneCaptcha(
        areaCode: String,
        phone: String,
        callback: UnityWrapper.UnityAction<String>
    ) {
        YHAggAccount.requestBindPhoneCaptcha(areaCode, phone) { callback.invoke(it.toString()) }
    }
    
    @JvmStatic
    fun bindWithPhone(
        areaCode: String,
        phone: String,
        captcha: String,
        callback: UnityWrapper.UnityAction<String>
    ) {
        YHAggAccount.bindWithPhone(areaCode, phone, captcha) { callback.invoke(it.toString()) }
    }
    
    @JvmStatic
    fun authentication(
        name: String,
        idNum: String,
        callback: UnityWrapper.UnityAction<String>
    ) {
        YHAggAccount.authentication(name, idNum) { callback.invoke(it.toString()) }
    }
    
    @JvmStatic
    fun submitExtraData(roleInfoJsonStr: String) {
        YHAggAccount.submitExtraData(roleInfoJsonStr)
    }
    
    @JvmStatic
    fun supportExitGame(): Boolean = YHAggAccount.supportExitGame()
    
    @JvmStatic
    fun exitGame(callback: UnityWrapper.UnityAction<String>) {
        YHAggAccount.exitGame { callback.invoke(it.toString()) }
    }
}
