package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's entry point (not served). It answers as the SDK does on a phone:
 * QQ counts as installed only if its package is, and a share without QQ fails with an error.
 */
public class Tencent {

    /** The share request code that QQ answers to. */
    public static final int REQUEST_QQ_SHARE = 10103;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed", appId));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").putExtras(params);
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /** Hands a QQ answer to the listener; false when the result is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) return false;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data);
        else listener.onCancel();
        return true;
    }
}
