/*
 * Sends the account form POSTs (captcha requests, logins, password recovery, binding, identity
 * checks, app config and extra info) to the account base URL and returns results through
 * InnerCallback on the Android main thread. Each public method builds a sorted parameter map and
 * passes the values under listed keys through decryptParams. It then does one of three things:
 * subscribes an HttpObserver directly, delegates to postLogin for token-free logins that yield an
 * OffUserInfo, or delegates to requestWithToken for calls that carry an access token. The token
 * path resends the same mutated map after each new token, up to MAX_RETRY_COUNT attempts. Every
 * request shares CODE_HANDLER and the same sign argument, and most report their outcome to
 * EventReporter under the API path.
 */
package com.yh.sdk.account.util;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.callback.AutoRefreshTokenCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.util2.EventReporter;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.DeviceIdUtils;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.aggaccount.bean.UserInfoData;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.net.RxHttp;
import com.yh.sdk.common.net.wrapper.callback.HttpObserver;
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;
import com.yh.sdk.common.net.wrapper.param.RxHttpFormParam;
import com.yh.sdk.common.net.wrapper.parse.YHResponse;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.util.NcoUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Has only static members, so the only state shared between requests is the constant key set and
 * the code handler, both read by every call.
 */
public class NetworkUtils {

    /**
     * Caps the attempts made by requestWithTokenRetry. The count starts at 0 and each new token
     * adds 1, so attempts 0, 1 and 2 are sent. A call arriving with count 3 fails with 1504 and
     * sends no request.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Keys whose String values decryptParams rewrites. The set is filled once by an anonymous
     * HashSet subclass initializer when the class loads. Lookup is by exact key, so a value put
     * under any other key is sent as given.
     */
    private static final Set<String> ENCRYPTED_PARAM_KEYS = new HashSet<String>() {{
        add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }};

    /**
     * Answers true only for response code 100 and false for any other code. It is attached to
     * every request here as the YHResponse.CodeHandler tag.
     */
    private static final YHResponse.CodeHandler CODE_HANDLER = code -> code == 100;
    /**
     * Rewrites the map in place. Only String values under keys in ENCRYPTED_PARAM_KEYS are
     * replaced by NcoUtils.readDataParam's result; other keys and non-String values are left
     * alone. Replacing the value of an existing key is not a structural change, so the keySet loop
     * can keep going. Values put after this call are not transformed. Calling it twice on one map
     * applies readDataParam twice to the same values.
     */
    private static void decryptParams(Map<String, Object> params) {
        for (String key : params.keySet()) {
            if (ENCRYPTED_PARAM_KEYS.contains(key)) {
                Object value = params.get(key);
                if (value instanceof String) {
                    params.put(key, NcoUtils.readDataParam((String) value));
                }
            }
        }
    }

    /**
     * Asks for a login captcha for area and phone. The response data is ignored, so success hands
     * null to the callback; failure forwards the code and message. Both outcomes are reported to
     * EventReporter after the callback runs.
     */
    public static void requestLoginCaptcha(String area, String phone,
                                           CompositeDisposable source, InnerCallback<String> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("area", area);
        paramMap.put("phone", phone);
        // Must run after every put, because only values already in the map are transformed.
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        callback.onSuccess(null);
                        EventReporter.reportMessage("/captcha/login");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/captcha/login", code, msg);
                    }
                };

        // Registering the observer lets the caller dispose the pending request together with its
        // other subscriptions. With a null source, nothing here keeps the observer for later
        // disposal.
        if (source != null) {
            source.add(observer);
        }

        // Builds the request against the current account base URL, tags it with CODE_HANDLER,
        // signs it, adds the sorted params, and parses the reply as a YHResponse with JSONObject
        // data. Results are delivered on the main thread, so callbacks may touch views.
        RxHttp.postForm("/captcha/login")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Requests a password recovery mail for the given address. As with the login captcha, the
     * response data is dropped and success passes null.
     */
    public static void sendFindPwdEmail(String email,
                                        CompositeDisposable source, InnerCallback<String> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("", email);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        callback.onSuccess(null);
                        EventReporter.reportMessage("/find_pwd/email");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/find_pwd/email", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/find_pwd/email")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Checks a recovery captcha. On success the callback gets one string field read from the
     * response data. optString returns an empty string rather than null when that field is absent.
     */
    public static void verifyFindPwdCaptcha(String code, String captcha,
                                            CompositeDisposable source, InnerCallback<String> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("", code);
        paramMap.put("captcha", captcha);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        // The field name is built at run time by StringDecoder.decode from the two
                        // arrays. The same decode call appears in the other verify methods.
                        String result = response.getData().optString(
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}));
                        callback.onSuccess(result);
                        EventReporter.reportMessage("/find_pwd/verify/captcha");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/find_pwd/verify/captcha", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/find_pwd/verify/captcha")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Checks a security question answer for the recovery code. On success it passes back one
     * string field of the response data, read the same way as in verifyFindPwdCaptcha.
     */
    public static void verifySafeQuestion(String code, String answer,
                                          CompositeDisposable source, InnerCallback<String> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("", code);
        paramMap.put("answer", answer);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        String result = response.getData().optString(
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}));
                        callback.onSuccess(result);
                        EventReporter.reportMessage("/find_pwd/verify/question");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/find_pwd/verify/question", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/find_pwd/verify/question")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * TreeMap keeps keys in natural String order, so addAll always adds parameters sorted by key.
     * Putting a null key into it throws NullPointerException.
     */
    private static Map<String, Object> newParamMap() {
        return new TreeMap<>();
    }

    /**
     * Starts the token path at retry count 0. Callers pass the same params map that the retries
     * later mutate.
     */
    private static <T> void requestWithToken(String baseUrl, String api,
                                             OffUserInfo userInfo, Map<String, Object> params,
                                             Map<String, String> headers,
                                             CompositeDisposable source, Class<T> type, InnerCallback<T> callback) {

        requestWithTokenRetry(0, baseUrl, api, userInfo, params, headers, source, type, callback);
    }

    /**
     * Exchanges the current access and refresh tokens for a new user record. The response data
     * string is parsed with UserInfoData.fromJson. No source is taken and nothing is reported to
     * EventReporter. Failure forwards the exception's own code and message, not the code and msg
     * arguments.
     */
    public static void refreshToken(OffUserInfo userInfo, InnerCallback<OffUserInfo> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("access_token", userInfo.getAccessToken());
        paramMap.put("refresh_token", userInfo.getRefreshToken());
        decryptParams(paramMap);

        RxHttp.postForm("/token/refresh")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<YHResponse<String>>() {
                    @Override
                    public void onSuccess(YHResponse<String> response) {
                        OffUserInfo refreshedUser = UserInfoData.fromJson(response.getData(), OffUserInfo.class);
                        callback.onSuccess(refreshedUser);
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * Read on every call from the shared SDK instance under the "YHAccount" key, so a changed URL
     * applies to the next request.
     */
    private static String getBaseUrl() {
        return YHSDK.sharedInstance().getUrl("YHAccount");
    }

    /**
     * One attempt of a token-carrying request. Across retries the same params map, headers map and
     * source are reused, and the only change is the access_token entry written in
     * onGetNewAccessToken. retryCount counts the attempts already replaced by a new token.
     */
    private static <T> void requestWithTokenRetry(int retryCount,
                                                  String baseUrl, String api,
                                                  OffUserInfo userInfo, Map<String, Object> params,
                                                  Map<String, String> headers,
                                                  CompositeDisposable source, Class<T> type, InnerCallback<T> callback) {
        //支持重试 默认3次
        if (retryCount >= MAX_RETRY_COUNT) {
            // Gives up with code 1504 and the localized expired-login text. Unlike
            // onAutoRefreshRequestFailed, this branch does not change the user's login state.
            callback.onFailure(1504,
                    AccountUtils.getLocalizedText("yh_tip_login_expired"));
            return;
        }

        // Built with the same userInfo for every attempt. The three overrides split the outcomes:
        // a new token leads to a resend, a failed refresh ends the request, and a normal response
        // delivers data.
        AutoRefreshTokenCallback<YHResponse<T>> refreshTokenCallback =
                new AutoRefreshTokenCallback<YHResponse<T>>(userInfo) {

                    @Override
                    public void onGetNewAccessToken(String newToken) {
                        // The other values are transformed already; only the new token is.
                        Map<String, Object> tokenParam = newParamMap();
                        tokenParam.put("access_token", newToken);
                        decryptParams(tokenParam);
                        // putAll overwrites the existing access_token entry in the shared map, so
                        // the next attempt, and any later reader of the caller's map, see the
                        // transformed new token.
                        params.putAll(tokenParam);
                        // Each resend adds 1. With a token renewed on every attempt, the counts
                        // run 0, 1, 2, and the call with 3 stops at the limit check without
                        // sending.
                        requestWithTokenRetry(retryCount + 1, baseUrl, api,
                                userInfo, params, headers, source, type, callback);
                    }

                    @Override
                    public void onAutoRefreshRequestFailed(int code, String msg) {
                        // Codes 1503 to 1506 mark the user with login state 102 and save it
                        // through the user manager before the failure is forwarded. Any other code
                        // only forwards the failure.
                        switch (code) {
                            case 1503:
                            case 1504:
                            case 1505:
                            case 1506:
                                userInfo.setLoginState(102);
                                ManagerRegistry.getUserManager().updateUser(userInfo);
                                break;
                            default:
                                break;
                        }
                        // Forwarded after the state update, so a listener that reads the user
                        // manager sees the user already marked.
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(YHResponse<T> response) {
                        // Only the data part of the response goes on. Each caller converts it to
                        // its own result type.
                        callback.onSuccess(response.getData());
                    }
                };

        // Each attempt builds a fresh callback, and each is added to the same source, so disposing
        // the source cancels whichever attempt is in flight.
        if (source != null) {
            source.add(refreshTokenCallback);
        }

        // Same chain as the direct requests, plus the caller's headers. The data is parsed as the
        // requested type, so one retry loop serves String and JSONObject results.
        RxHttp.postForm(api)
                .setBaseUrl(baseUrl)
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(params)
                .addAllHeader(headers)
                .toObservableYHRes(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshTokenCallback);
    }

    /**
     * Fetches the app configuration with no form parameters and parses the data with
     * AppInfo.fromJson. No source is taken, so this request is not added to any
     * CompositeDisposable.
     */
    public static void fetchAppConfig(InnerCallback<AppInfo> callback) {
        RxHttp.postForm("/config")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        AppInfo appInfo = AppInfo.fromJson(response.getData());
                        callback.onSuccess(appInfo);
                        EventReporter.reportMessage("/config");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/config", code, msg);
                    }
                });
    }

    /**
     * Logs in again with a cached user's access token, through the token path so an expired token
     * can be renewed and retried. The resulting data string is parsed into a fresh OffUserInfo.
     */
    public static void loginByToken(OffUserInfo cachedUser,
                                    CompositeDisposable source, InnerCallback<OffUserInfo> callback) {

        Map<String, Object> paramMap = newParamMap();
        decryptParams(paramMap);
        paramMap.put("access_token", cachedUser.getAccessToken());

        requestWithToken(getBaseUrl(),
                "/login/token",
                cachedUser, paramMap, null,
                source, String.class, new InnerCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        OffUserInfo offUserInfo = UserInfoData.fromJson(result, OffUserInfo.class);
                        callback.onSuccess(offUserInfo);
                        EventReporter.reportMessage("/login/token");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/login/token", code, msg);
                    }
                });
    }

    /**
     * Logs in by phone captcha. postLogin does the request, parsing and reporting under
     * "/login/captcha".
     */
    public static void loginByCaptcha(String area, String phone, String captcha,
                                      CompositeDisposable source, InnerCallback<OffUserInfo> callback) {
        Map<String, Object> paramMap = newParamMap();
        String api = "/login/captcha";
        paramMap.put("phone", phone);
        paramMap.put("area", area);
        paramMap.put("captcha", captcha);
        decryptParams(paramMap);
        postLogin(getBaseUrl(), api, paramMap, source, callback);
    }

    /**
     * Guest login with two device identifiers. old_device_id comes from DeviceIdUtils for the
     * SDK's current activity, and anonymous_id is the caller's deviceId.
     */
    public static void loginAsGuest(String deviceId,
                                    CompositeDisposable source, InnerCallback<OffUserInfo> callback) {
        String api = "/login/guest";
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("old_device_id",
                DeviceIdUtils.getDeviceId(YHSDK.sharedInstance().getActivity()));
        paramMap.put("anonymous_id", deviceId);
        decryptParams(paramMap);
        postLogin(getBaseUrl(), api, paramMap, source, callback);
    }

    /**
     * Verifies an email captcha on the recovery flow and returns one string field of the response
     * data. Absent fields come back as an empty string from optString.
     */
    public static void verifyEmailCaptcha(String email, String captcha,
                                          CompositeDisposable source, InnerCallback<String> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("", email);
        paramMap.put("captcha", captcha);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        String result = response.getData().optString(
                                StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}));
                        callback.onSuccess(result);
                        EventReporter.reportMessage("/find_pwd/verify/email");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/find_pwd/verify/email", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/find_pwd/verify/email")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Asks for a recovery captcha for the given code. The response data is ignored and success
     * passes null.
     */
    public static void requestFindPwdCaptcha(String code,
                                             CompositeDisposable source, InnerCallback<String> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("", code);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        callback.onSuccess(null);
                        EventReporter.reportMessage("/find_pwd/captcha");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/find_pwd/captcha", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/find_pwd/captcha")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Shared by the token-free logins. The same api string is used as the request path and as the
     * EventReporter name, so a new login path is reported without extra code. The data string is
     * parsed into OffUserInfo before the callback runs, and reporting follows the callback.
     */
    private static void postLogin(String baseUrl, String api,
                                  Map<String, Object> paramMap,
                                  CompositeDisposable source, InnerCallback<OffUserInfo> callback) {
        HttpObserver<YHResponse<String>> observer =
                new HttpObserver<YHResponse<String>>() {
                    @Override
                    public void onSuccess(YHResponse<String> response) {
                        OffUserInfo offUserInfo = UserInfoData.fromJson(response.getData(), OffUserInfo.class);
                        callback.onSuccess(offUserInfo);
                        EventReporter.reportMessage(api);
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent(api, code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm(api)
                .setBaseUrl(baseUrl)
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Password login by area and phone. The map is transformed before postLogin sends it.
     */
    public static void loginByPassword(String area, String phone, String password,
                                       CompositeDisposable source, InnerCallback<OffUserInfo> callback) {
        Map<String, Object> paramMap = newParamMap();
        String api = "/login/pwd";
        paramMap.put("area", area);
        paramMap.put("phone", phone);
        paramMap.put("", password);
        decryptParams(paramMap);
        postLogin(getBaseUrl(), api, paramMap, source, callback);
    }

    /**
     * Binds a phone to a logged-in user through the token path, so an expired token is renewed and
     * the bind resent with the same captcha. The access token is put before decryptParams so it is
     * transformed with the other fields.
     */
    public static void bindCaptcha(OffUserInfo userInfo,
                                   String area, String phone, String captcha,
                                   CompositeDisposable source, InnerCallback<OffUserInfo> callback) {
        Map<String, Object> paramMap = newParamMap();
        String api = "/bind/captcha";
        paramMap.put("area", area);
        paramMap.put("phone", phone);
        paramMap.put("captcha", captcha);
        paramMap.put("access_token", userInfo.getAccessToken());
        decryptParams(paramMap);
        requestWithToken(getBaseUrl(),
                api,
                userInfo,
                paramMap, null,
                source, String.class, new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        OffUserInfo offUserInfo = UserInfoData.fromJson(content, OffUserInfo.class);
                        callback.onSuccess(offUserInfo);
                        EventReporter.reportMessage(api);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent(api, code, msg);
                    }
                });
    }

    /**
     * Sends the recovery fields built below. The response data is ignored, and success gives the
     * listener null.
     */
    public static void setPassword(String code, String token, String password,
                                   CompositeDisposable source, InnerCallback<String> listener) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("", code);
        paramMap.put("token", token);
        paramMap.put("", password);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        listener.onSuccess(null);
                        EventReporter.reportMessage("");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        listener.onFailure(code, msg);
                        EventReporter.reportFullEvent("", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Logs in with a session string through postLogin under "/login/flash".
     */
    public static void loginByFlash(String session,
                                    CompositeDisposable source, InnerCallback<OffUserInfo> callback) {
        String api = "/login/flash";
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("session", session);
        decryptParams(paramMap);
        postLogin(getBaseUrl(), api, paramMap, source, callback);
    }

    /**
     * Looks up which safety measures apply to a phone number. The response data is parsed with
     * SafetyMeasure.fromJson.
     */
    public static void fetchSafetyMeasures(String area, String phone,
                                           CompositeDisposable source, InnerCallback<SafetyMeasure> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("area", area);
        paramMap.put("phone", phone);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        SafetyMeasure safetyMeasure = SafetyMeasure.fromJson(response.getData());
                        callback.onSuccess(safetyMeasure);
                        EventReporter.reportMessage("/safetymeasures");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/safetymeasures", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/safetymeasures")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Asks for a bind captcha. Unlike the login captcha, the response data is parsed into a
     * CaptchaEntity for the caller.
     */
    public static void requestBindCaptcha(String area, String phone,
                                          CompositeDisposable source, InnerCallback<CaptchaEntity> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("area", area);
        paramMap.put("phone", phone);
        decryptParams(paramMap);

        HttpObserver<YHResponse<JSONObject>> observer =
                new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        CaptchaEntity entity = CaptchaEntity.fromJson(response.getData());
                        callback.onSuccess(entity);
                        EventReporter.reportMessage("/captcha/bind");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/captcha/bind", code, msg);
                    }
                };

        if (source != null) {
            source.add(observer);
        }

        RxHttp.postForm("/captcha/bind")
                .setBaseUrl(getBaseUrl())
                .tag(YHResponse.CodeHandler.class, CODE_HANDLER)
                .sign("3.0.2")
                .addAll(paramMap)
                .toObservableYHRes(JSONObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Submits the ID number and name through the token path, asking for JSONObject data. The
     * verified card is rebuilt from that data with IdCard.fromJson.
     */
    public static void verifyIdCard(OffUserInfo userInfo, IdCard idCard,
                                    CompositeDisposable source, InnerCallback<IdCard> callback) {
        Map<String, Object> paramMap = newParamMap();
        paramMap.put("access_token", userInfo.getAccessToken());
        paramMap.put("id_num", idCard.getIdNum());
        paramMap.put("name", idCard.getName());
        decryptParams(paramMap);

        requestWithToken(getBaseUrl(),
                "/identify",
                userInfo,
                paramMap, null,
                source, JSONObject.class, new InnerCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        IdCard verifiedIdCard = IdCard.fromJson(content);
                        callback.onSuccess(verifiedIdCard);
                        EventReporter.reportMessage("/identify");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/identify", code, msg);
                    }
                });
    }

    /**
     * The only caller here that sends headers. The raw JSONObject data is passed straight to the
     * callback.
     */
    public static void fetchExtraInfo(OffUserInfo userInfo, String scope,
                                      CompositeDisposable source, InnerCallback<JSONObject> callback) {
        // The scope travels as a header, not a form field, so decryptParams never transforms it,
        // and the same headers map is sent again on every token retry.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-yh-meta-scope", scope);

        Map<String, Object> paramMap = newParamMap();
        paramMap.put("access_token", userInfo.getAccessToken());
        decryptParams(paramMap);
        requestWithToken(getBaseUrl(),
                "/extrainfo",
                userInfo,
                paramMap, headers,
                source, JSONObject.class, new InnerCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject content) {
                        callback.onSuccess(content);
                        EventReporter.reportMessage("/extrainfo");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                        EventReporter.reportFullEvent("/extrainfo", code, msg);
                    }
                });
    }

}
