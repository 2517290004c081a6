/*
 * Shows a TipDialog with a message, either on a caller-supplied activity or on the top activity
 * tracked by Component.ActivityManager.
 */
package com.yh.sdk.account.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.yh.sdk.account.ui.TipDialog;
import com.yh.sdk.component.Component;

public class TipUtils {
    public static void showTip(@NonNull String msg) {
        Activity activity = Component.ActivityManager.getTopActivity();
        // No dialog is shown when there is no top activity.
        if (activity != null) {
            new TipDialog(activity, msg).show();
        }
    }

    public static void showTip(Activity activity, @NonNull String msg) {
        new TipDialog(activity, msg).show();
    }

}
