/*
 * Turns the raw JSON string sent from page JavaScript into a call description: module, func,
 * params and the name of a JS callback function. It also produces callbacks that answer that
 * function through the JSHost. Instances are made only through Builder, which fills a single
 * object. getCallbackFn wraps each outcome in a JSON envelope and passes its string form as the
 * only argument to the named JS function.
 */
package com.yh.sdk.web.jsb.internal;

import android.text.TextUtils;

import com.yh.sdk.core.spi.jsbridge.BaseJSModule;
import com.yh.sdk.core.spi.jsbridge.JSValue;

import org.json.JSONException;
import org.json.JSONObject;

public class InvokeMessage {
    private BaseJSModule.JSHost jsHost;
    private String module, func;
    private JSONObject params;
    private String callback;

    private InvokeMessage() {
    }

    public BaseJSModule.JSHost getJsHost() {
        return jsHost;
    }

    public String getModule() {
        return module;
    }

    public String getFunc() {
        return func;
    }

    public JSONObject getArgs() {
        return params;
    }

    /**
     * Each call returns a new callback object, and all of them target the same JS function name;
     * when that name is empty, every outcome is dropped without calling into JS.
     */
    public JSBCallback getCallbackFn() {
        return new JSBCallback() {
            @Override
            public void onResult(JSValue value) {
                try {
                    if (!TextUtils.isEmpty(callback)) {
                        // The success envelope has success true, code 0 and message "success",
                        // plus data only when the module returned a non-null value.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("success", true);
                        jsonObject.put("code", 0); // 0代表成功
                        jsonObject.put("message", "success");
                        if (value != null && value.getValue() != null) {
                            jsonObject.putOpt("data", value.getValue());
                        }
                        jsHost.callJSFunction(callback, new String[]{jsonObject.toString()}, null);
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onOldFailure(JSValue value) {
                try {
                    if (!TextUtils.isEmpty(callback)) {
                        JSONObject jsonObject = new JSONObject();
                        // The legacy failure envelope carries success false and optional data, but
                        // no code or message.
                        jsonObject.putOpt("success", false);
                        if (value != null && value.getValue() != null) {
                            jsonObject.putOpt("data", value.getValue());
                        }
                        jsHost.callJSFunction(callback, new String[]{jsonObject.toString()}, null);
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onJSBFailure(int errorCode, String message) {
                try {
                    if (!TextUtils.isEmpty(callback)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("success", false);
                        jsonObject.putOpt("code", errorCode);
                        // putOpt skips a null value, so an exception without a message produces an
                        // envelope with no message key.
                        jsonObject.putOpt("message", message);
                        jsHost.callJSFunction(callback, new String[]{jsonObject.toString()}, null);
                    }
                } catch (JSONException ignored) {
                }
            }
        };
    }

    static class Builder {
        /**
         * build returns this same instance each time, so one Builder yields exactly one message.
         */
        private final InvokeMessage invokeMessage = new InvokeMessage();

        public Builder() {
        }

        public Builder host(BaseJSModule.JSHost host) {
            invokeMessage.jsHost = host;
            return this;
        }

        public Builder invokeParams(String params) {
            try {
                // Malformed JSON is only logged, and module, func, params and callback then stay
                // null. Otherwise missing strings become empty and a missing "params" object
                // becomes an empty one, so a parsed message never hands modules null params.
                JSONObject jsonObject = new JSONObject(params);
                invokeMessage.module = jsonObject.optString("module");
                invokeMessage.func = jsonObject.optString("func");
                JSONObject paramsObj = jsonObject.optJSONObject("params");
                invokeMessage.params = paramsObj == null ? new JSONObject() : paramsObj;
                invokeMessage.callback = jsonObject.optString("callback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public InvokeMessage build() {
            return invokeMessage;
        }
    }
}
