/*
 * Static facade for push features. Registration, message and click handlers, and alias and tag
 * operations all delegate to the PushManagerImpl singleton. Notification state and the jump to
 * settings are handled here, through XXPermissions and the POST_NOTIFICATIONS permission. A
 * registration failure is logged as an event with its code and message before the caller's
 * callback hears of it.
 */
package com.yh.sdk.push;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.permission.OnPermissionCallback;
import com.yh.sdk.common.permission.XXPermissions;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.push.manager.PushManager;
import com.yh.sdk.push.manager.PushManagerImpl;
import com.yh.sdk.push.util.PushLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推送提供类
 */
public class YHPush {

    /**
     * 注册推送，获取推送的设备id
     *
     * @param callback 通知回调
     */
    public static void registerPush(final InnerCallback<String> callback) {
        // Wraps the caller's callback so failures can be logged first; success is passed straight
        // through.
        getPushManager().registerPush(new InnerCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String error) {
                // Code and message go into a map so the event records both fields.
                Map<String, Object> params = new HashMap<>();
                params.put("code", code);
                params.put("message", error);
                // Logged before the callback runs, so the event is recorded even if the callback
                // throws.
                PushLogUtils.Log.e("event_push_get_reg_id_failure", params);
                callback.onFailure(code, error);
            }
        });
    }

    /**
     * 接收推送消息通知
     *
     * @param callback 通知回调
     */
    public static void setOnReceiveMessageCallback(final Consumer<JSONObject> callback) {
        getPushManager().setOnReceiveMessageCallback(callback);
    }

    /**
     * 推送消息点击通知
     *
     * @param callback 通知回调
     */
    public static void setOnClickMessageCallback(final Consumer<JSONObject> callback) {
        getPushManager().setOnClickMessageCallback(callback);
    }

    /**
     * 绑定别名
     *
     * @param alias    别名
     * @param callback 结果回调
     */
    public static void bindAlias(String alias, InnerCallback<JSONObject> callback) {
        getPushManager().bindAlias(alias, callback);
    }

    /**
     * 添加标签
     *
     * @param tag      标签
     * @param callback 结果回调
     */
    public static void addTags(String tag, InnerCallback<JSONObject> callback) {
        getPushManager().addTags(tag, callback);
    }

    /**
     * 添加多个标签
     *
     * @param tags     标签
     * @param callback 结果回调
     */
    public static void addTags(List<String> tags, InnerCallback<JSONObject> callback) {
        getPushManager().addTags(tags, callback);
    }

    /**
     * 删除标签
     *
     * @param tag      标签
     * @param callback 结果回调
     */
    public static void deleteTags(String tag, InnerCallback<JSONObject> callback) {
        getPushManager().deleteTags(tag, callback);
    }

    /**
     * 删除多个标签
     *
     * @param tags     标签
     * @param callback 结果回调
     */
    public static void deleteTags(List<String> tags, InnerCallback<JSONObject> callback) {
        getPushManager().deleteTags(tags, callback);
    }

    /**
     * 设置标签
     *
     * @param tag      标签
     * @param callback 结果回调
     */
    public static void setTags(String tag, InnerCallback<JSONObject> callback) {
        getPushManager().setTags(tag, callback);
    }


    /**
     * 设置多个标签
     *
     * @param tags     标签
     * @param callback 结果回调
     */
    public static void setTags(List<String> tags, InnerCallback<JSONObject> callback) {
        getPushManager().setTags(tags, callback);
    }

    /**
     * 获取通知开关状态
     *
     * @return true代表通知开关开 false 代表通知开关关
     */
    public static boolean isNotificationEnabled() {
        // Checks the POST_NOTIFICATIONS grant against the application context, so no Activity is
        // needed.
        return XXPermissions.isGranted(YHSDK.sharedInstance().getApplication(), Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * 跳转通知设置页面
     */
    public static void jumpToNotificationSetting() {
        // Both the permission request and the settings page are started from the current Activity.
        Activity activity = YHSDK.sharedInstance().getActivity();
        // The runtime request is used only when the device runs Android 13 (TIRAMISU) or later and
        // the app also targets it. For example, an app targeting API 32 on an Android 13 device
        // takes the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && YHSDK.sharedInstance().getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            XXPermissions.with(activity).permission(Manifest.permission.POST_NOTIFICATIONS).request(new OnPermissionCallback() {
                // Nothing more is needed once the permission is granted.
                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {

                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    // Settings open only when the user chose not to be asked again; a plain denial
                    // ends here with no follow-up.
                    if (doNotAskAgain) {
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                }
            });
        } else {
            // On this path, settings open only when notifications are currently off.
            if (!isNotificationEnabled()) {
                XXPermissions.startPermissionActivity(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS});
            }
        }
    }

    /**
     * The singleton is looked up on every call rather than cached in a field.
     */
    private static PushManager getPushManager() {
        return PushManagerImpl.getInstance();
    }
}
