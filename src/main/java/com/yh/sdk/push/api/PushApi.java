/*
 * Wraps the push server's HTTP endpoints as static asynchronous calls. Each public method posts a
 * signed JSON request to a path under PUSH_PREFIX on the base URL the SDK holds for the "YHPush"
 * key. It then reads the response's data as a JSONObject and passes either that result or the
 * failure's code and message to the caller's InnerCallback. The methods share no state and may be
 * called in any order; results arrive only through the callback, never as return values.
 */
package com.yh.sdk.push.api;

import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.net.RxHttp;
import com.yh.sdk.common.net.wrapper.callback.HttpObserver;
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;
import com.yh.sdk.common.net.wrapper.param.RxHttpJsonParam;
import com.yh.sdk.common.net.wrapper.parse.YHResponse;
import com.yh.sdk.core.core.YHSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushApi {
    /**
     * Path prefix joined in front of every endpoint name, so the isEnable request goes to
     * /apis/v1/sdk/deviceEnabled relative to the push base URL.
     */
    private static final String PUSH_PREFIX = "/apis/v1/sdk";


    /**
     * Looks the base URL up from the SDK on every call rather than caching it, so each request
     * uses whatever URL the SDK holds at that moment.
     */
    private static String getPushServerBaseUrl() {
        String baseUrl = YHSDK.sharedInstance().getUrl("YHPush");
        return baseUrl;
    }

    /**
     * Asks the server whether push is enabled for this device; unlike the other calls, it adds no
     * body fields of its own.
     */
    public static void isEnable(final InnerCallback<Boolean> callback) {
        ((RxHttpJsonParam) RxHttp.postJson(PUSH_PREFIX + "/deviceEnabled")
                .setBaseUrl(getPushServerBaseUrl())
                .sign("3.0.0"))
                .toObservableYHRes(JSONObject.class).subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> response) {
                        JSONObject jsonObject = response.getData();
                        // optBoolean yields false when the isEnabled key is absent or cannot be
                        // read as a boolean, so a reply missing the flag reads as disabled.
                        boolean enable = jsonObject.optBoolean("isEnabled");
                        callback.onSuccess(enable);
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        // Failures pass through as code and message only; the exception object is
                        // not forwarded, here or in the other calls.
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * 创建别名
     */
    public static void bindAlias(String regId, String alias, String channel, final InnerCallback<JSONObject> callback) {
        // Body fields for binding: the registration id, the alias chosen by the caller and the
        // channel name, all sent as strings.
        Map<String, String> map = new HashMap<>();
        map.put("regid", regId);
        map.put("alias", alias);
        map.put("channel", channel);
        ((RxHttpJsonParam) RxHttp.postJson(PUSH_PREFIX + "/bindAlias")
                .setBaseUrl(getPushServerBaseUrl())
                .sign("3.0.0"))
                .addAll(map)
                .toObservableYHRes(JSONObject.class).subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> data) {
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * 绑定别名语言
     */
    public static void setLang(String alias, final InnerCallback<String> callback) {
        // Only the alias goes in the body; the server's reply is handed back to the caller as JSON
        // text.
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        ((RxHttpJsonParam) RxHttp.postJson(PUSH_PREFIX + "/setLang")
                .setBaseUrl(getPushServerBaseUrl())
                .sign("3.0.0"))
                .addAll(map)
                .toObservableYHRes(JSONObject.class).subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> data) {
                        // A null data payload becomes an empty string, so this callback never
                        // receives null.
                        callback.onSuccess((data.getData() != null) ? data.getData().toString() : "");
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }


    /**
     * Adds the given tags to the alias's subscriptions through the subscribe endpoint.
     */
    public static void subscribeMulti(String alias, List<String> tag_list, final InnerCallback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        // The tag list is serialized into one string field rather than a nested array; for
        // example, tags a and b are sent as the string ["a","b"].
        map.put("tag_list", new JSONArray(tag_list).toString());
        ((RxHttpJsonParam) RxHttp.postJson(PUSH_PREFIX + "/subscribe")
                .setBaseUrl(getPushServerBaseUrl())
                .sign("3.0.0"))
                .addAll(map)
                .toObservableYHRes(JSONObject.class).subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> data) {
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Removes the given tags from the alias through the unsubscribe endpoint, using the same body
     * shape as subscribeMulti.
     */
    public static void unsubscribeMulti(String alias, List<String> tag_list, final InnerCallback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        map.put("tag_list", new JSONArray(tag_list).toString());
        ((RxHttpJsonParam) RxHttp.postJson(PUSH_PREFIX + "/unsubscribe")
                .setBaseUrl(getPushServerBaseUrl())
                .sign("3.0.0"))
                .addAll(map)
                .toObservableYHRes(JSONObject.class).subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> data) {
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Sends the alias's full tag list to the setTagList endpoint, using the same body shape as
     * subscribeMulti.
     */
    public static void setAliasTags(String alias, List<String> tag_list, final InnerCallback<JSONObject> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        map.put("tag_list", new JSONArray(tag_list).toString());
        ((RxHttpJsonParam) RxHttp.postJson(PUSH_PREFIX + "/setTagList")
                .setBaseUrl(getPushServerBaseUrl())
                .sign("3.0.0"))
                .addAll(map)
                .toObservableYHRes(JSONObject.class).subscribe(new HttpObserver<YHResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(YHResponse<JSONObject> data) {
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onFailure(HttpCodeException e, int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }
}
