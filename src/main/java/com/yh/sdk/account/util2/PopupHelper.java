/*
 * Shows a TimedTipDialog with the given message over either a supplied activity or the top
 * activity from Component, doing nothing when there is no top activity.
 */
package com.yh.sdk.account.util2;

import android.app.Activity;

import com.yh.sdk.account.recovery.TimedTipDialog;
import com.yh.sdk.component.Component;

public class PopupHelper {

    public static void showTipInTopActivity(String message) {
        Activity topActivity = Component.ActivityManager.getTopActivity();
        if (topActivity != null) {
            new TimedTipDialog(topActivity, message).show();
        }
    }

    public static void showTip(Activity activity,String message) {
        new TimedTipDialog(activity, message).show();
    }
}
