/*
 * Keeps the login state for one channel's account integration and reports results through
 * callbacks held by YHAggAccount.sharedInstance. Subclasses provide channelInit and channelLogin.
 * showLoginView runs channelLogin, posts the returned session and extra to the union login
 * endpoint, caches the channel uid through IChannelUnionService, then stores userInfo and fires
 * the login callback. isLogin and requestUserExtraInfo depend on the userInfo set by loginSuccess,
 * and logoutSuccess clears it. submitExtraData keeps the latest EnterGameData and passes data on
 * only when the subclass also implements ISubmitExtraData.
 */
package com.yh.sdk.aggaccount.core

import com.yh.sdk.aggaccount.YHAggAccount
import com.yh.sdk.aggaccount.bean.ChannelLoginReq
import com.yh.sdk.aggaccount.bean.EnterGameData
import com.yh.sdk.aggaccount.bean.GameExtraData
import com.yh.sdk.aggaccount.bean.UserInfoData
import com.yh.sdk.aggaccount.callback.AggAccountCallback
import com.yh.sdk.aggaccount.callback.AntiaddictionCallback
import com.yh.sdk.aggaccount.constants.AntiaddictionStatus
import com.yh.sdk.aggaccount.constants.Constants
import com.yh.sdk.aggaccount.interfacee.ISubmitExtraData
import com.yh.sdk.common.net.RxHttp
import com.yh.sdk.common.net.wrapper.callback.HttpObserver
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException
import com.yh.sdk.common.net.wrapper.parse.YHResponse
import com.yh.sdk.component.api.ServiceManager
import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.core.spi.IChannelUnionService

import io.reactivex.rxjava3.core.Observable

import org.json.JSONObject

abstract class BaseAggAccountService {

    /// MARK: property
    abstract var hasInit: Boolean
    /**
     * loginSuccess sets this, even to null when parsing fails, and logoutSuccess clears it;
     * isLogin only checks whether it is non-null.
     */
    var userInfo: UserInfoData? = null
    /**
     * The last EnterGameData given to submitExtraData; logoutSuccess clears it.
     */
    var roleInfo: EnterGameData? = null

    /**
     * 登录api
     */
    protected val loginAPI: String by lazy {
        // Lazy, so channelId is resolved on the first login request; a channelId of "abc" gives
        // "/login/union/abc".
        Constants.API.UNICH_LOGIN_PATH_PREFIX + channelId
    }

    /**
     * 取 ServiceAnno 中与 BaseAggAccountService 对应位置的 name
     */
    protected val channelId: String by lazy {
        // The name and value arrays of ServiceAnno are read as parallel: the name at the index of
        // BaseAggAccountService::class is used, so value [X::class, BaseAggAccountService::class]
        // with name ["a", "b"] gives "b".
        val anno = javaClass.getAnnotation(ServiceAnno::class.java)
        // A missing annotation, an unlisted class (indexOf gives -1), or a name array that is too
        // short yields null, so the !! throws on first access.
        anno?.name?.getOrNull(anno.value.indexOf(BaseAggAccountService::class))!!
    }

    /// MARK: protected function

    /**
     * sdk 初始化
     */
    abstract fun channelInit(callback: AggAccountCallback<Unit>?)

    /**
     * 渠道登录
     */
    abstract fun channelLogin(channelLoginCallback: AggAccountCallback<ChannelLoginReq>)

    /**
     * 请求聚合账号登录
     * 渠道登录成功后请求登录接口并回调用户信息
     */
    fun showLoginView() {
        // A channel failure goes straight to loginFailure with the channel's own codes.
        this.channelLogin(object : AggAccountCallback<ChannelLoginReq> {
            override fun onSuccess(data: ChannelLoginReq?) {
               // A null request returns silently, and no login callback is fired.
               this@BaseAggAccountService.channelLoginRequest(data ?: return)
                   .subscribe(object: HttpObserver<YHResponse<String>>() {
                       override fun onSuccess(it: YHResponse<String>) {
                            val json = it.data
                           // If parsing yields null, no uid is cached and loginSuccess receives
                           // null.
                           val userInfo = UserInfoData.fromJson(json, UserInfoData::class.java)
                           userInfo?.channelUserInfo?.let {
                               // 缓存渠道uid
                               val manager = ServiceManager.get(IChannelUnionService::class.java)
                               // Reuses any stored channel JSON so its other keys are kept; if no
                               // IChannelUnionService is registered, nothing is saved.
                               val obj = manager?.getChannelUnionInfo(channelId) ?: JSONObject()
                               // putOpt does nothing when userId is null, so an earlier uid stays.
                               obj.putOpt("uid", it.userId)
                               manager?.setChannelUnionInfo(channelId, obj)
                           }
                           // Runs after the uid is cached, so the uid is already stored when the
                           // login callback fires.
                           loginSuccess(userInfo)
                       }

                       override fun onFailure(
                           e: HttpCodeException,
                           innerCode: Int,
                           message: String,
                       ) {
                           // Every HTTP or server-code failure here is reported as -1001, together
                           // with the server's innerCode.
                           this@BaseAggAccountService.loginFailure(
                               -1001,
                               innerCode,
                               message
                           )
                       }

                   })
            }

            override fun onFailure(code: Int, innerCode: Int?, message: String?) {
                this@BaseAggAccountService.loginFailure(code, innerCode, message)
            }
        })
    }

    open fun isLogin(): Boolean {
        return userInfo != null
    }

    /**
     * The base version only clears local state and reports success; it makes no channel call.
     */
    open fun logout() {
        this.logoutSuccess()
    }

    /**
     * Checks run in order: not logged in gives -1303, an empty token gives -1302, and a request
     * failure gives -1001 with the server innerCode.
     */
    open fun requestUserExtraInfo(scope: String, callback: AggAccountCallback<JSONObject>?) {
        if (!isLogin()) {
            callback?.onFailure(-1303, null,"notLogin")
            return
        }

        val token = userInfo?.accessToken

        if (token.isNullOrEmpty()) {
            callback?.onFailure(-1302, null,"tokenIsNullOrEmpty")
            return
        }
        requestExtraInfoAPI(token, scope).subscribe(object : HttpObserver<YHResponse<JSONObject>>() {
            override fun onSuccess(it: YHResponse<JSONObject>) {
                callback?.onSuccess(it.data)
            }

            override fun onFailure(e: HttpCodeException, innerCode: Int, message: String) {
                callback?.onFailure(-1001, innerCode,message)
            }
        })
    }

    /**
     * 上传数据 接口
     * @param data
     */
    fun submitExtraData(data: GameExtraData?) {
        // Only EnterGameData updates roleInfo; other types and null leave it unchanged.
        if (data is EnterGameData) {
            roleInfo = data
        }
        // This if has no braces and guards the next line, so data is forwarded only by subclasses
        // that implement ISubmitExtraData.
        if (this is ISubmitExtraData)
        this.channelSubmitExtraData(data)
    }


    /**
     * 登录成功
     * @param data
     */
    protected fun loginSuccess(data: UserInfoData?) {
        // Assigned before the callback, so isLogin already reflects the new user inside onSuccess.
        userInfo = data
        val callback: AggAccountCallback<JSONObject>? = YHAggAccount.sharedInstance.loginCallback
        callback?.onSuccess(userInfo?.toJson())
    }

    /**
     * 登录失败
     * @param code
     * @param innerCode
     * @param message
     */
    protected fun loginFailure(code: Int, innerCode: Int?, message: String?) {
        // Leaves any existing userInfo in place.
        val callback: AggAccountCallback<JSONObject>? = YHAggAccount.sharedInstance.loginCallback
        callback?.onFailure(code, innerCode, message)
    }

    /**
     * 登出成功
     */
    protected fun logoutSuccess() {
        // Cleared before the callback, so isLogin is already false inside onSuccess.
        userInfo = null
        roleInfo = null
        val callback: AggAccountCallback<Unit>? = YHAggAccount.sharedInstance.logoutCallback
        callback?.onSuccess(Unit)
    }

    /**
     * 登出失败
     * @param code
     * @param message
     */
    protected fun logoutFailure(code: Int, message: String) {
        // userInfo and roleInfo are kept when logout fails.
        val callback: AggAccountCallback<Unit>? = YHAggAccount.sharedInstance.logoutCallback
        callback?.onFailure(code, null,message)
    }

    /**
     * 防沉迷状态变化
     * @param status
     */
    protected fun antiaddictionFinished(status: AntiaddictionStatus) {
        val callback: AntiaddictionCallback? = YHAggAccount.sharedInstance.antiaddictionCallback
        callback?.onFinished(status)
    }

    /// MARK: private function

    /**
     * channelLogin
     *
     */
    private fun channelLoginRequest(channelLoginReq: ChannelLoginReq): Observable<YHResponse<String>> {
        // Form POST to BASE_URL plus loginAPI; the CodeHandler predicate accepts only response
        // code 100, and the data is parsed as a String.
        return RxHttp.postForm(loginAPI)
            .setBaseUrl(Constants.API.BASE_URL)
            .tag(YHResponse.CodeHandler::class.java, YHResponse.CodeHandler { code -> code == 100 })
            .sign("3.0.14")
            .add("session", channelLoginReq.session)
            .add("extra", channelLoginReq.extra)
            .toObservableYHRes(String::class.java)
    }

    /**
     * 请求用户额外信息
     *
     */
    fun requestExtraInfoAPI(accessToken: String, scope: String): Observable<YHResponse<JSONObject>> {
        // Same setup as the login request; the token goes as a form field, the scope as the
        // x-yh-meta-scope header, and the data is parsed as a JSONObject.
        return RxHttp.postForm(Constants.API.UNICN_REQUEST_EXTRA_INFO)
                .setBaseUrl(Constants.API.BASE_URL)
                .tag(YHResponse.CodeHandler::class.java, YHResponse.CodeHandler { code -> code == 100 })
                .sign("3.0.14")
                .add("access_token", accessToken)
                .addHeader("x-yh-meta-scope", scope)
                .toObservableYHRes(JSONObject::class.java)
    }

}
