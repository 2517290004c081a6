/*
 * Handles a developer deep link: it applies query-parameter settings, runs host-specific debug
 * switches, then relaunches the app's launcher screen and closes itself. The "logLevel" parameter
 * rewrites the private static sLevel field of BaseLogAdapter by reflection. The "reactnative" and
 * "webview" hosts act only in a debuggable build. The static devMode flag is raised after the link
 * is handled, whether or not anything was applied.
 */
package com.yh.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.log.LogTransformUtils;
import com.yh.sdk.common.util.AppInfoUtils;
import com.yh.sdk.core.log.BaseLogAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DevSchemeActivity extends Activity {
    public static boolean devMode = false;
    /**
     * Maps a query-parameter name to the action that receives its value; a new generic setting is
     * supported by adding an entry here.
     */
    private final Map<String, Consumer<String>> commonSettings = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCommonSettings();
        parseScheme();
        devMode = true;
    }

    private void initCommonSettings() {
        commonSettings.put("logLevel", this::logLevel);
    }

    private void parseScheme() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            Set<String> keys = uri.getQueryParameterNames();
            // Each registered name present in the link is applied, whatever the host, and before
            // the host branch runs.
            for (String key : commonSettings.keySet()) {
                if (keys.contains(key)) {
                    Consumer<String> option = commonSettings.get(key);
                    if (option != null) {
                        option.accept(uri.getQueryParameter(key));
                    }
                }
            }
            String host = uri.getHost();
            // A null host becomes "" because switching on a null String throws. Unknown hosts fall
            // through with no action.
            switch (host != null ? host : "") {
                case "reactnative":
                    reactNativeDev(uri);
                    break;
                case "webview":
                    webViewDev();
                    break;
            }
        }
        // Runs even when the intent carries no link, so opening this activity always ends by
        // starting the launcher activity.
        startLaunchIntent();
    }

    private void logLevel(String level) {
        try {
            // Reflection is needed because sLevel is private. Any failure is shown as a toast and
            // the launch still goes ahead.
            Field field = BaseLogAdapter.class.getDeclaredField("sLevel");
            field.setAccessible(true);
            field.setInt(null, LogTransformUtils.logLevel(level));
        } catch (Throwable e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Web debugging and the script bundle's source are set from a link only in a debuggable build.
    private void webViewDev() {
        if (AppInfoUtils.isAppDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void reactNativeDev(Uri uri) {
        if (!AppInfoUtils.isAppDebuggable()) {
            return;
        }
        try {
            // host and configUrl are independent, so ?host=h&configUrl=c calls metroDev("h") and
            // then bundleInfoDev("c"). Both are static methods on a class loaded by name, and a
            // build without that class ends in the toast.
            if (uri.getQueryParameter("host") != null) {
                String host = uri.getQueryParameter("host");
                Class<?> clz = Class.forName("com.yh.sdk.rn.core.dev.YHReactNativeDev");
                Method method = clz.getDeclaredMethod("metroDev", String.class);
                method.invoke(null, host);
            }
            if (uri.getQueryParameter("configUrl") != null) {
                String configUrl = uri.getQueryParameter("configUrl");
                Class<?> clz = Class.forName("com.yh.sdk.rn.core.dev.YHReactNativeDev");
                Method method = clz.getDeclaredMethod("bundleInfoDev", String.class);
                method.invoke(null, configUrl);
            }
        } catch (Throwable e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void startLaunchIntent() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
        // Finishing removes this activity, so Back from the relaunched screen does not return
        // here.
        finish();
    }
}
