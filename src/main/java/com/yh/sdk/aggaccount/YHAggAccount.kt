/*
 * Routes static calls from Unity to one channel account service and converts every channel result
 * into a JSONObject for Unity. initAggreaccountSDK has to run first. It takes the first registered
 * BaseAggAccountService as channelAccount, stores the parsed config on the private singleton and
 * then starts channelInit. Until init has run, or when no service is registered, channelAccount is
 * null and the calls do nothing. Login, logout and anti-addiction listeners are wrapped and kept
 * on sharedInstance. Optional features work only when the service also implements IOfficialAccount
 * or IExitGame; otherwise those calls do nothing and never invoke their callback.
 */
package com.yh.sdk.aggaccount

import com.yh.sdk.aggaccount.bean.AggAccountInitConfig
import com.yh.sdk.aggaccount.bean.EnterGameData
import com.yh.sdk.aggaccount.callback.AggAccountCallback
import com.yh.sdk.aggaccount.callback.AntiaddictionCallback
import com.yh.sdk.aggaccount.callback.ExitGameCallback
import com.yh.sdk.aggaccount.constants.AntiaddictionStatus
import com.yh.sdk.aggaccount.core.BaseAggAccountService
import com.yh.sdk.aggaccount.interfacee.IExitGame
import com.yh.sdk.aggaccount.interfacee.IOfficialAccount
import com.yh.sdk.aggaccount.util.AggAccountAnalytics
import com.yh.sdk.common.callback.Consumer
import com.yh.sdk.common.exception.CodeException
import com.yh.sdk.common.util.GsonUtils
import com.yh.sdk.component.api.ServiceManager
import org.json.JSONObject

/**
 * 聚合登录 (私有单例)
 * 对接 Unity
 */
class YHAggAccount private constructor() {

    companion object {
        /**
         * The lazy singleton is created on first access and holds the listeners and config that
         * the companion functions write.
         */
        internal val sharedInstance: YHAggAccount by lazy { YHAggAccount() }

        /**
         * Stays null until initAggreaccountSDK finds a service. Every forwarding call below uses a
         * safe call on it, so calls made before init are silently dropped.
         */
        var channelAccount: BaseAggAccountService? = null

        /**
         * 初始化 SDK
         * @param configJsonStr json String 类型的 AggAccountInitConfig
         * @param initCallback 初始化回调(含回调code码)
         * 返回值code: 100 初始化成功; -1406 channelAccount为null; 渠道错误码;
         */
        @JvmStatic
        @Throws(CodeException::class)
        fun initAggreaccountSDK(configJsonStr: String?, initCallback: Consumer<JSONObject>?) {
            // When several services are registered, only the first element of ServiceManager's
            // list is used, so that list's order decides which channel wins.
            val aggAccountServices =
                ServiceManager.getAll(BaseAggAccountService::class.java)
            channelAccount =
                if (aggAccountServices.isEmpty()) null else aggAccountServices[0]
            // With no service, init stops here and reports -1406. The config is not parsed and
            // channelInit is not called.
            if (channelAccount == null) {
                initCallback?.accept(unityCallback(-1406, null, "channelAccountIsNull"))
                return
            }
            // If parsing yields null, the stored config is left unchanged, which is the default
            // AggAccountInitConfig() on a first init.
            val aggAccountInitConfig =
                GsonUtils.getObject(configJsonStr, AggAccountInitConfig::class.java)
            if (aggAccountInitConfig != null) {
                sharedInstance.aggAccountInitConfig = aggAccountInitConfig
            }
            // Channel success becomes code 100 / "success". A failure forwards the channel's own
            // code and innerCode, e.g. code 3, innerCode 12, message "timeout" gives message
            // "timeout,innerCode:12".
            channelAccount?.channelInit(object : AggAccountCallback<Unit> {
                override fun onSuccess(data: Unit?) {
                    initCallback?.accept(unityCallback(100, null, "success"))
                }

                override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                    initCallback?.accept(unityCallback(code, innerCode, message))
                }
            })
        }

        /**
         * 设置登录回调 (只有一个)
         */
        @JvmStatic
        fun setLoginCallback(callback: Consumer<JSONObject>?) {
            // Each call replaces the previous wrapper, so only the latest callback receives
            // results. Passing null still installs a wrapper that discards them.
            sharedInstance.loginCallback = object : AggAccountCallback<JSONObject> {
                override fun onSuccess(data: JSONObject?) {
                    callback?.accept(unityCallback(data))
                }

                override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                    callback?.accept(unityCallback(code, innerCode, message))
                }
            }
        }

        /**
         * 设置登出回调 (只有一个)
         */
        @JvmStatic
        fun setLogoutCallback(callback: Consumer<JSONObject>?) {
            // A logout carries no payload, so success is always code 100 with "success". Only the
            // most recent callback is kept.
            sharedInstance.logoutCallback = object : AggAccountCallback<Unit> {
                override fun onSuccess(data: Unit?) {
                    callback?.accept(unityCallback(100, null, "success"))
                }

                override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                    callback?.accept(unityCallback(code, innerCode, message))
                }
            }
        }

        /**
         * 设置防沉迷回调 (只有一个)
         */
        @JvmStatic
        fun setAntiaddictionCallback(callback: Consumer<JSONObject>?) {
            // Unlike the other callbacks, this one sends only {"status": status.value} and has no
            // "code" or "message" keys.
            sharedInstance.antiaddictionCallback = object : AntiaddictionCallback {
                override fun onFinished(status: AntiaddictionStatus) {
                    val antiaddictionCallback = JSONObject()
                    antiaddictionCallback.put("status", status.value)
                    callback?.accept(antiaddictionCallback)
                }
            }
        }

        /**
         * 显示登录
         */
        @JvmStatic
        fun showLoginView() {
            // Takes no callback. The login outcome is reported only through whatever
            // setLoginCallback installed.
            channelAccount?.showLoginView()
        }

        /**
         * 显示用户中心 (并非所有服都有)
         */
        @JvmStatic
        fun showUserCenterView() {
            // The type check runs first, so a service without IOfficialAccount makes this call a
            // silent no-op.
            if (channelAccount is IOfficialAccount) {
                (channelAccount as IOfficialAccount?)?.channelShowUserCenterView()
            }
        }

        /**
         * 显示绑定手机号界面 (并非所有服都有)
         */
        @JvmStatic
        fun showBindPhoneView(callback: Consumer<JSONObject>?) {
            // When the service is not an IOfficialAccount, the callback is never invoked, so a
            // caller waiting for a reply gets none.
            if (channelAccount is IOfficialAccount) {
                (channelAccount as IOfficialAccount?)?.channelShowBindPhoneView(object :
                    AggAccountCallback<JSONObject> {
                    override fun onSuccess(data: JSONObject?) {
                        callback?.accept(unityCallback(data))
                    }

                    override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                        callback?.accept(unityCallback(code, innerCode, message))
                    }
                })
            }
        }

        /**
         * 显示实名验证界面 (并非所有服都有)
         */
        @JvmStatic
        fun showAuthView(callback: Consumer<JSONObject>?) {
            if (channelAccount is IOfficialAccount) {
                (channelAccount as IOfficialAccount?)?.channelShowAuthView(object :
                    AggAccountCallback<JSONObject> {
                    override fun onSuccess(data: JSONObject?) {
                        callback?.accept(unityCallback(data))
                    }

                    override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                        callback?.accept(unityCallback(code, innerCode, message))
                    }
                })
            }
        }

        /**
         * 是否登录
         * @return true 已登录, false 未登录
         */
        @JvmStatic
        val isLogin: Boolean
            get() = channelAccount?.isLogin() ?: false

        /**
         * 登出
         */
        @JvmStatic
        fun logout() {
            // No result is returned here. setLogoutCallback installs the only logout listener this
            // class keeps.
            channelAccount?.logout()
        }

        /**
         * 请求用户扩展信息
         * @param scope 扩展信息范围
         */
        @JvmStatic
        fun requestUserExtraInfo(scope: String, callback: Consumer<JSONObject>?) {
            // Unlike the official-only features, this is forwarded to any service without a type
            // check. Its result is wrapped with code 100 and the payload under "data".
            channelAccount?.requestUserExtraInfo(scope, object : AggAccountCallback<JSONObject> {
                override fun onSuccess(data: JSONObject?) {
                    callback?.accept(unityCallback(data))
                }

                override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                    callback?.accept(unityCallback(code, innerCode, message))
                }
            })
        }

        /**
         * 请求绑定手机号验证码 (仅适用于官方服)
         * @param areaCode   区域码
         * @param phone       手机号
         * @param callback    回调
         */
        @JvmStatic
        fun requestBindPhoneCaptcha(
            areaCode: String,
            phone: String,
            callback: Consumer<JSONObject>?
        ) {
            // Requires IOfficialAccount. For any other service, neither the request nor the
            // callback happens.
            if (channelAccount is IOfficialAccount) {
                (channelAccount as IOfficialAccount?)?.channelRequestBindPhoneCaptcha(
                    areaCode,
                    phone,
                    object : AggAccountCallback<JSONObject> {
                        override fun onSuccess(data: JSONObject?) {
                            callback?.accept(unityCallback(data))
                        }

                        override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                            callback?.accept(unityCallback(code, innerCode, message))
                        }
                    })
            }
        }

        /**
         * 绑定手机号功能 (仅适用于官方服)
         * @param areaCode   区域码
         * @param phone       手机号
         * @param captcha    验证码
         * @param callback    回调
         */
        @JvmStatic
        fun bindWithPhone(
            areaCode: String,
            phone: String,
            captcha: String,
            callback: Consumer<JSONObject>?
        ) {
            if (channelAccount is IOfficialAccount) {
                (channelAccount as IOfficialAccount?)?.channelBindWithPhone(
                    areaCode,
                    phone,
                    captcha,
                    object : AggAccountCallback<JSONObject> {
                        override fun onSuccess(data: JSONObject?) {
                            callback?.accept(unityCallback(data))
                        }

                        override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                            callback?.accept(unityCallback(code, innerCode, message))
                        }
                    })
            }
        }

        /**
         * 实名认证功能 (仅适用于官方服)
         * @param name   姓名(必录)
         * @param idNum  身份证号码(必录)
         * @param callback    回调
         */
        @JvmStatic
        fun authentication(name: String, idNum: String, callback: Consumer<JSONObject>?) {
            // The name and ID number are passed through unchanged. No validation happens in this
            // class.
            if (channelAccount is IOfficialAccount) {
                (channelAccount as IOfficialAccount?)?.channelAuthentication(
                    name,
                    idNum,
                    object : AggAccountCallback<JSONObject> {
                        override fun onSuccess(data: JSONObject?) {
                            callback?.accept(unityCallback(data))
                        }

                        override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                            callback?.accept(unityCallback(code, innerCode, message))
                        }
                    })
            }
        }

        /**
         * 上传角色信息
         * @param jsonString 角色信息参数(json string)
         */
        @JvmStatic
        fun submitExtraData(jsonString: String) {
            // A string that is not valid JSON becomes null, so nothing is tracked or submitted for
            // it.
            runCatching {
                JSONObject(jsonString)
            }.getOrElse {
                null
            }?.let { jsonObject ->
                AggAccountAnalytics.trackSubmitExtraData(jsonString)
                // dataType 3: 进入游戏
                val gameExtraData = when (jsonObject.optInt("dataType", -1)) {
                    // Only dataType 3 is parsed into EnterGameData. Any other or missing dataType
                    // (defaulted to -1), e.g. {"dataType":2}, gives null.
                    3 -> GsonUtils.getObject(
                        jsonString,
                        EnterGameData::class.java
                    )

                    else -> null
                }
                // Called even when gameExtraData is null, so the service receives every
                // well-formed submission, typed or not.
                channelAccount?.submitExtraData(gameExtraData)
            }
        }

        /**
         * 是否支持退出游戏
         */
        @JvmStatic
        fun supportExitGame(): Boolean {
            // Purely a type check. It is false before init and for channels without IExitGame.
            // Callers should check it before exitGame, which otherwise never answers.
            return channelAccount is IExitGame
        }

        /**
         * 退出游戏
         */
        @JvmStatic
        fun exitGame(callback: Consumer<JSONObject>?) {
            // Without IExitGame support the callback is never called.
            if (channelAccount is IExitGame) {
                (channelAccount as IExitGame?)?.channelExitGame(object : ExitGameCallback {
                    override fun onExit() {
                        // A null message with code 100 turns into "success" in the three-argument
                        // unityCallback.
                        callback?.accept(unityCallback(100, null, null))
                    }

                    override fun onCancel() {
                        // A user cancel is reported as code -999 with message "cancel", separate
                        // from channel failure codes.
                        callback?.accept(unityCallback(-999, null, "cancel"))
                    }
                })
            }
        }

        /**
         * 返回unity的结果json
         */
        private fun unityCallback(jsonObject: JSONObject?): JSONObject {
            // The success form always uses code 100 and "success". "data" is added only for a
            // non-null payload, so Unity must handle its absence.
            val unityCallback = JSONObject()
            unityCallback.put("code", 100)
            unityCallback.put("message", "success")
            jsonObject?.let {
                unityCallback.put("data", jsonObject)
            }
            return unityCallback
        }

        /**
         * 返回unity的结果json
         * @param code       主要错误码
         * @param message    错误信息
         */
        private fun unityCallback(code: Int, innerCode: Int?, message: String?): JSONObject {
            // The message is built from the message text and "innerCode:N", skipping nulls and
            // blanks. Example: code 100 with a null message gives "success". Code -1, innerCode 7,
            // "fail" gives "fail,innerCode:7". Code 5 with an empty message and no innerCode gives
            // "".
            val unityCallback = JSONObject()
            unityCallback.put("code", code)
            val messageList = listOfNotNull(
                if (message.isNullOrEmpty() && code == 100) "success" else message,
                innerCode?.let { "innerCode:$it" })
                .filter { it.isNotBlank() }
            unityCallback.put("message", messageList.joinToString(","))
            return unityCallback
        }
    }

    /**
     * These listeners can be read publicly but are written only by the companion setters. They
     * stay null until their setter is called.
     */
    var loginCallback: AggAccountCallback<JSONObject>? = null
        private set
    var logoutCallback: AggAccountCallback<Unit>? = null
        private set
    var antiaddictionCallback: AntiaddictionCallback? = null
        private set
    /**
     * Starts as a default instance. The object is replaced only when init parses a non-null
     * config.
     */
    var aggAccountInitConfig: AggAccountInitConfig = AggAccountInitConfig()
        private set
}
