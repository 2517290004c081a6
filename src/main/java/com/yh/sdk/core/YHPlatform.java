/*
 * Static entry points that forward application and activity lifecycle events to the one YHSDK
 * instance returned by sharedInstance(). YHApplication reaches onAppCreate from its own onCreate.
 * The activity callbacks are forwarded unchanged, and onKeyDown passes back the SDK's boolean.
 * onConfigurationChanged and the two deprecated result callbacks do nothing.
 */
package com.yh.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yh.sdk.common.util.WindowUtils;
import com.yh.sdk.core.core.YHSDK;

public class YHPlatform {

    /**
     * SDK 的对话框是否可见
     */
    public static boolean isSdkVisible() {
        // Checks whether a window is showing above the SDK's current activity.
        return WindowUtils.isUpperWindowVisible(YHSDK.sharedInstance().getActivity());
    }

    public static void onAppCreate(Application app) {
        YHSDK.sharedInstance().onAppCreate(app);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        YHSDK.sharedInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStop() {
        YHSDK.sharedInstance().onStop();
    }

    public static void onStart() {
        YHSDK.sharedInstance().onStart();
    }

    public static void onRestart() {
        YHSDK.sharedInstance().onRestart();
    }

    public static void onNewIntent(Intent intent) {
        YHSDK.sharedInstance().onNewIntent(intent);
    }

    public static void onDestroy() {
        YHSDK.sharedInstance().onDestroy();
    }

    /**
     * Returns the SDK's result to the caller unchanged.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return YHSDK.sharedInstance().onKeyDown(activity, keyCode, event);
    }

    public static void onResume() {
        YHSDK.sharedInstance().onResume();
    }

    public static void onPause() {
        YHSDK.sharedInstance().onPause();
    }

    /**
     * Accepted but ignored, so configuration changes never reach the SDK.
     */
    public static void onConfigurationChanged(Configuration config) {
    }

    /**
     * Kept for existing callers, but has no effect.
     */
    @Deprecated
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Permission results are accepted here and dropped.
     */
    @Deprecated
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
