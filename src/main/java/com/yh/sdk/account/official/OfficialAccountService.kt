/*
 * Adapts the account controller returned by AccountFacade to the aggregated account service
 * contract, under the name official. Each channel call forwards to one controller method, and
 * results come back through small adapter classes that turn controller listeners into
 * AggAccountCallback calls, converting entities with toJson. channelInit marks the service
 * initialised, reports success at once, then installs listeners that relay to the base class's
 * logout and anti-addiction hooks. channelLogin installs a listener relaying to loginSuccess or
 * loginFailure before calling onResume.
 */
package com.yh.sdk.account.official

import com.yh.sdk.account.api.SdkController
import com.yh.sdk.account.callback3.AntiaddictionListener
import com.yh.sdk.account.callback3.CaptchaListener
import com.yh.sdk.account.callback3.IdCardListener
import com.yh.sdk.account.callback3.JsonResultListener
import com.yh.sdk.account.callback3.OffUserInfoCallback
import com.yh.sdk.account.callback3.OffUserInfoListener
import com.yh.sdk.account.callback3.TaskListener
import com.yh.sdk.account.entity.CaptchaEntity
import com.yh.sdk.account.entity.IdCard
import com.yh.sdk.account.entity.OffUserInfo
import com.yh.sdk.account.impl.AccountFacade
import com.yh.sdk.aggaccount.bean.ChannelLoginReq
import com.yh.sdk.aggaccount.callback.AggAccountCallback
import com.yh.sdk.aggaccount.constants.AntiaddictionStatus
import com.yh.sdk.aggaccount.core.BaseAggAccountService
import com.yh.sdk.aggaccount.interfacee.IOfficialAccount
import com.yh.sdk.component.api.annon.ServiceAnno
import org.json.JSONObject

/**
 * 官方帐号服务
 *
 */
@ServiceAnno(value = [BaseAggAccountService::class], name = ["official"])
class OfficialAccountService : BaseAggAccountService(), IOfficialAccount {
    /**
     * This is set to true only in channelInit, and logout does not reset it.
     */
    override var hasInit: Boolean = false

    override fun channelAuthentication(activity: String, data: String, callback: AggAccountCallback<JSONObject>) {
        service.verifyIdentity(activity, data, AuthCallbackAdapter(callback))
    }

    override fun channelBindWithPhone(action: String, data: String, activity: String, callback: AggAccountCallback<JSONObject>) {
        service.loginWithPhone(action, data, activity, BindPhoneCallbackAdapter(callback))
    }

    override fun channelInit(callback: AggAccountCallback<Unit>?) {
        // service.onDestroy runs before the flag is set and before any listener is installed.
        service.onDestroy()
        hasInit = true
        // Success is reported before setSessionStore and setSettings run, so the caller may
        // continue before these listeners are in place.
        callback?.onSuccess(Unit)
        // onStart reports a logout failure with code -1000 and onFinish reports logout success.
        // Both go to base-class hooks, and callback is not involved.
        service.setSessionStore(object : TaskListener{
            override fun onStart() {
                logoutFailure(-1000, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            }
            override fun onFinish() {
                logoutSuccess()
            }
        })
        service.setSettings(object : AntiaddictionListener{
            override fun onStatusChanged(status: AntiaddictionStatus) {
                antiaddictionFinished(status)
            }
        })
    }

    /**
     * callback is never called here. The outcome reaches the caller only through loginSuccess or
     * loginFailure from the listener below, which is installed before onResume is called.
     */
    override fun channelLogin(callback: AggAccountCallback<ChannelLoginReq>) {
        service.setUserStore(object : OffUserInfoListener{
            override fun onSuccess(entity: OffUserInfo?) {
                loginSuccess(entity)
            }

            override fun onError(code: Int, msg: String?) {
                loginFailure(code, null, msg)
            }
        })
        service.onResume()
    }

    override fun channelRequestBindPhoneCaptcha(data: String, activity: String, callback: AggAccountCallback<JSONObject>) {
        service.requestPhoneCaptcha(data, activity, CaptchaCallbackAdapter(callback))
    }

    override fun channelRequestUserExtraInfo(activity: String, callback: AggAccountCallback<JSONObject>) {
        service.loadUserInfo(activity, ExtraInfoCallbackAdapter(callback))
    }

    /**
     * This only registers the adapter with setIdentityCallback and returns. callback fires when
     * the controller later calls the IdCardListener.
     */
    override fun channelShowAuthView(callback: AggAccountCallback<JSONObject>) {
        service.setIdentityCallback(AuthViewCallbackAdapter(callback))
    }

    override fun channelShowBindPhoneView(callback: AggAccountCallback<JSONObject>) {
        // Like channelShowAuthView, this only stores the adapter through setLoginCallback. The
        // result arrives when the controller calls it.
        service.setLoginCallback(BindPhoneViewCallbackAdapter(callback))
    }

    override fun channelShowUserCenterView() {
        service.onStart()
    }

    override fun isLogin(): Boolean {
        // Login state is taken from the controller's isRealNameVerified.
        return service.isRealNameVerified
    }

    override fun logout() {
        service.reset()
    }

    override fun requestUserExtraInfo(activity: String, callback: AggAccountCallback<JSONObject>?) {
        // Unlike channelRequestUserExtraInfo, callback may be null here, and
        // SafeExtraInfoCallbackAdapter then drops both outcomes.
        service.loadUserInfo(activity, SafeExtraInfoCallbackAdapter(callback));
    }

    /**
     * Each read calls AccountFacade.getInstance(), so every use of service gets whatever instance
     * that call returns at that moment.
     */
    private val service: SdkController
        get() = AccountFacade.getInstance()

    /**
     * As in every adapter here, onFailure receives null as its middle argument with code and msg
     * passed on unchanged. A null entity on success becomes onSuccess(null) through the safe call.
     */
    class CaptchaCallbackAdapter(callback: AggAccountCallback<JSONObject>) : CaptchaListener {
        private val callback: AggAccountCallback<JSONObject>

        override fun onError(code: Int, msg: String?) {
            callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: CaptchaEntity?) {
            callback.onSuccess(data?.toJson())
        }

        init {
            // The constructor argument is stored here because the property is declared without an
            // initializer.
            this.callback = callback
        }
    }

    /**
     * The JSONObject is passed through unchanged, with no toJson conversion.
     */
    class ExtraInfoCallbackAdapter(callback: AggAccountCallback<JSONObject>) : JsonResultListener{
        private val callback: AggAccountCallback<JSONObject>

        override fun onError(code: Int, msg: String?) {
            callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: JSONObject?) {
           callback.onSuccess(data)
        }

        init {
            this.callback = callback
        }
    }

    /**
     * Both methods check callback for null, so a null callback turns every result into a no-op.
     */
    class SafeExtraInfoCallbackAdapter(callback: AggAccountCallback<JSONObject>?) : JsonResultListener {
        private val callback: AggAccountCallback<JSONObject>?

        override fun onError(code: Int, msg: String?) {
            if (callback != null) callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: JSONObject?) {
            if (callback != null) callback.onSuccess(data)
        }

        init {
            this.callback = callback
        }
    }

    /**
     * Behaves the same as AuthViewCallbackAdapter. This one wraps the result of verifyIdentity in
     * channelAuthentication, and that one the listener set in channelShowAuthView.
     */
    class AuthCallbackAdapter(callback: AggAccountCallback<JSONObject>) : IdCardListener {
        private val callback: AggAccountCallback<JSONObject>

        override fun onError(code: Int, msg: String?) {
            callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: IdCard?) {
            callback.onSuccess(data?.toJson())
        }

        init {
            this.callback = callback
        }
    }

    class AuthViewCallbackAdapter(callback: AggAccountCallback<JSONObject>) : IdCardListener {
        private val callback: AggAccountCallback<JSONObject>

        override fun onError(code: Int, msg: String?) {
            callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: IdCard?) {
            callback.onSuccess(data?.toJson())
        }

        init {
            this.callback = callback
        }
    }

    /**
     * Behaves the same as BindPhoneViewCallbackAdapter. This one wraps the loginWithPhone result
     * from channelBindWithPhone, and that one the listener set in channelShowBindPhoneView.
     */
    class BindPhoneCallbackAdapter(callback: AggAccountCallback<JSONObject>) : OffUserInfoCallback {
        private val callback: AggAccountCallback<JSONObject>

        override fun onError(code: Int, msg: String?) {
            callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: OffUserInfo?) {
            callback.onSuccess(data?.toJson())
        }

        init {
            this.callback = callback
        }
    }

    class BindPhoneViewCallbackAdapter(callback: AggAccountCallback<JSONObject>) : OffUserInfoCallback {
        private val callback: AggAccountCallback<JSONObject>

        override fun onError(code: Int, msg: String?) {
            callback.onFailure(code, null, msg)
        }

        override fun onSuccess(data: OffUserInfo?) {
            callback.onSuccess(data?.toJson())
        }

        init {
            this.callback = callback
        }
    }
}
