/*
 * Applies developer settings carried in the launching Intent's data URI, then hands over to the
 * app's normal launch activity. onCreate fills a table that maps query-parameter keys to setters,
 * and parseScheme runs each setter whose key is present. It then branches on the URI host to
 * either reflective bundle-URL setup or WebView debugging; both are gated on a debuggable build.
 * Finally it starts the package's launch Intent, finishes itself and sets the static devMode flag.
 */
package com.yh.sdk.core.core.ddd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.log.LogTransformUtils;
import com.yh.sdk.common.util.AppInfoUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.log.BaseLogAdapter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 根据 scheme 中的参数调整开发设置，然后启动应用的主界面
 * */
public class DDDActivity extends Activity {

    /**
     * Set to true every time this activity is created and never reset here, so once set it stays
     * true for the rest of the process.
     */
    public static boolean devMode = false;

    /**
     * Maps a query-parameter key to the action that consumes its value. initCommonSettings fills
     * it before parseScheme reads it.
     */
    private final Map<String, Consumer<String>> commonSettings = new HashMap<>();

    private void initCommonSettings() {
        commonSettings.put(Resources.get(new byte[] {}, new byte[] {}), this::logLevel);
    }

    private void logLevel(final String level) {
        try {
            // Writes a static int field of BaseLogAdapter by reflection, passing null as the
            // instance. Any failure, such as a missing field, is shown as a toast instead of being
            // thrown.
            Field logLevelFiled = BaseLogAdapter.class.getDeclaredField(Resources.get(new byte[] {}, new byte[] {}));
            logLevelFiled.setAccessible(true);
            logLevelFiled.setInt(null, LogTransformUtils.logLevel(level));
        } catch (Throwable e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseScheme() {
        Uri data = getIntent().getData();
        if (data != null) {
            Set<String> queryParamsKeys = data.getQueryParameterNames();
            // Iterates over the known settings rather than the URI's parameters, so unrecognised
            // parameters are ignored.
            for (String queryParamsKey : commonSettings.keySet()) {
                if (queryParamsKeys.contains(queryParamsKey)) {
                    Consumer<String> consumer = commonSettings.get(queryParamsKey);
                    if (consumer != null) {
                        consumer.accept(data.getQueryParameter(queryParamsKey));
                    }
                }
            }

            // At most one host branch runs; any other host applies only the query settings above.
            String host = data.getHost();
            if (host.equals(Resources.get(new byte[] {}, new byte[] {}))) {
                reactNativeDev(data);
            } else if (host.equals(Resources.get(new byte[] {}, new byte[] {}))) {
                webViewDev();
            }
        }
        // Runs even when the Intent has no data, so the activity always forwards to the launch
        // screen.
        startLaunchIntent();
    }

    // The script bundle's source and web debugging are set from a link only in a debuggable build.
    private void reactNativeDev(final Uri data) {
        if (!AppInfoUtils.isAppDebuggable()) {
            return;
        }
        try {
            String bundleUrl;
            if (data.getQueryParameter(Resources.get(new byte[] {}, new byte[] {})) != null) {
                bundleUrl = data.getQueryParameter(Resources.get(new byte[] {}, new byte[] {}));
                // When present, each parameter is passed to a static single-String method looked
                // up by name. The second lookup runs independently of the first.
                Class.forName(Resources.get(new byte[] {}, new byte[] {})).getDeclaredMethod(Resources.get(new byte[] {}, new byte[] {}), String.class).invoke(null, bundleUrl);
            }
            if (data.getQueryParameter(Resources.get(new byte[] {}, new byte[] {})) != null) {
                bundleUrl = data.getQueryParameter(Resources.get(new byte[] {}, new byte[] {}));
                Class.forName(Resources.get(new byte[] {}, new byte[] {})).getDeclaredMethod(Resources.get(new byte[] {}, new byte[] {}), String.class).invoke(null, bundleUrl);
            }
        } catch (Throwable e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void startLaunchIntent() {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
        // Finishing right after starting the launch Intent removes this screen, so going back does
        // not return to it.
        finish();
    }

    private void webViewDev() {
        if (AppInfoUtils.isAppDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCommonSettings();
        parseScheme();
        DDDActivity.devMode = true;
    }

}
