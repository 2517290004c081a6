/*
 * Exposes push operations to Unity as static methods. Each forwards to YHPush and reports results
 * back by sending a JSON string to a named Unity message. Every result has the same shape: code 0
 * with regId or data on success, or the failure code with message otherwise. Within this class,
 * the receive and click message handlers are installed only by registerPush.
 */
package com.yh.sdk.push;

import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.core.UnityWrapper;
import com.yh.sdk.push.util.PushLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUnityWrapper {

    public static void registerPush() {
        // Each entry point logs its own name through PushLogUtils before delegating, so calls
        // arriving from Unity can be traced.
        PushLogUtils.unityInvokeDebug("registerPush");
        YHPush.registerPush(new InnerCallback<String>() {

            @Override
            public void onSuccess(String regId) {
                JSONObject json = new JSONObject();
                // JSONException is swallowed, so the message is still sent. With org.json, putting
                // a null regId removes the key instead of storing it.
                try {
                    json.put("code", 0);
                    json.put("regId", regId);
                } catch (JSONException e) {
                    // Ignore
                }
                // Success and failure share OnRegisterPushCallback, so Unity tells them apart by
                // the code field and whether regId or message is present.
                UnityWrapper.sendMessage("OnRegisterPushCallback", json.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", code);
                    json.put("message", msg);
                } catch (JSONException e) {
                    // Ignore
                }
                UnityWrapper
                        .sendMessage("OnRegisterPushCallback", json.toString());
            }
        });
        // Received and clicked messages go to separate Unity messages as the JSONObject's string
        // form.
        YHPush.setOnReceiveMessageCallback(
                object -> UnityWrapper.sendMessage("OnReceivePushMessage", object.toString()));
            YHPush.setOnClickMessageCallback(
                    object -> UnityWrapper.sendMessage("OnClickPushMessage", object.toString()));
    }

    public static void bindAlias(String alias) {
        PushLogUtils.unityInvokeDebug("bindAlias");
        // Each alias or tag operation gets its own DataInnerCallback, which names the Unity
        // message for its result.
        YHPush.bindAlias(alias, new DataInnerCallback("OnBindAliasCallback"));
    }

    public static void addTags(String tag) {
        PushLogUtils.unityInvokeDebug("addTags");
        YHPush.addTags(tag, new DataInnerCallback("OnAddTagsCallback"));
    }

    public static void deleteTags(String tag) {
        PushLogUtils.unityInvokeDebug("deleteTags");
        YHPush.deleteTags(tag, new DataInnerCallback("OnDeleteTagsCallback"));
    }

    public static void setTags(String tag) {
        PushLogUtils.unityInvokeDebug("setTags");
        YHPush.setTags(tag, new DataInnerCallback("OnSetTagsCallback"));
    }

    /**
     * Returns synchronously, so Unity gets the result as a return value, not as a message.
     */
    public static boolean isNotificationEnabled() {
        PushLogUtils.unityInvokeDebug("isNotificationEnabled");
        return YHPush.isNotificationEnabled();
    }

    public static void jumpToNotificationSetting() {
        PushLogUtils.unityInvokeDebug("jumpToNotificationSetting");
        YHPush.jumpToNotificationSetting();
    }

    /**
     * Converts an InnerCallback result into a JSON message sent to the Unity method named at
     * construction.
     */
    static class DataInnerCallback implements InnerCallback<JSONObject> {

        private final String mCallbackName;

        public DataInnerCallback(String callbackName) {
            this.mCallbackName = callbackName;
        }

        @Override
        public void onSuccess(JSONObject data) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                // The data object is nested as-is; for example, {"k":1} is sent as
                // {"code":0,"data":{"k":1}}.
                json.put("data", data);
            } catch (JSONException e) {
                // Ignore
            }
            UnityWrapper
                .sendMessage(mCallbackName, json.toString());
        }

        @Override
        public void onFailure(int code, String msg) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("message", msg);
            } catch (JSONException e) {
                // Ignore
            }
            UnityWrapper
                .sendMessage(mCallbackName, json.toString());
        }
    }
}
