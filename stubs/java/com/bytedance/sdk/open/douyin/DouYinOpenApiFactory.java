package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Stand-in for the Douyin open SDK's factory (not served). Its API answers from the package
 * manager as the SDK would: Douyin counts as installed only if its package is; a share without
 * Douyin is not sent.
 */
public class DouYinOpenApiFactory {

    private static final String[] DOUYIN_PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite"};

    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        if (config == null) return null;
        return new DouYinOpenApi() {
            @Override
            public boolean isAppInstalled() {
                for (String pkg : DOUYIN_PACKAGES) {
                    try {
                        activity.getPackageManager().getPackageInfo(pkg, 0);
                        return true;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
                return false;
            }

            @Override
            public boolean share(Share.Request request) {
                return isAppInstalled() && request != null && request.mMediaContent != null;
            }
        };
    }
}
