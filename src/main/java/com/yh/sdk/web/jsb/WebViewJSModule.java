/*
 * Exposes WebView-related operations to page JavaScript as the bridge module registered under the
 * name "WebView". It covers listing the available bridge APIs, opening URLs externally, driving
 * the hosting container's UI through its ExportUIController, capturing page screenshots, clipboard
 * access, load timings and per-host key-value storage. Each method receives some mix of the
 * calling WebViewHost, the JS params object and a JSCallback, and answers only through that
 * callback. Several methods post their work to the UI thread, and each path that touches the
 * WebView tolerates a WebView or controller that is missing.
 */
package com.yh.sdk.web.jsb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Task;

import com.yh.sdk.common.util.CipherUtils;
import com.yh.sdk.common.util.ObjectUtils;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.api.InsClassInfo;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.component.api.annon.ServiceAnno;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;
import com.yh.sdk.core.spi.jsbridge.JSMethod;
import com.yh.sdk.core.spi.jsbridge.JSModule;
import com.yh.sdk.core.spi.jsbridge.JSValue;
import com.yh.sdk.web.bean.PerformanceTime;
import com.yh.sdk.web.container.ExportUIController;
import com.yh.sdk.web.container.FusionWebView;
import com.yh.sdk.web.jsb.internal.WebViewHost;
import com.yh.sdk.web.provider.YHWebProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JSModule
@ServiceAnno(name = "WebView", value = BaseJSModule.class)
public class WebViewJSModule extends BaseJSModule {
    /**
     * 说明: 无module=module，返回全部
     */
    @JSMethod
    public void getSupportApi(JSONObject params, JSCallback callback) {
        // optString yields an empty string for a missing key, so omitting "module" and passing ""
        // both take the list-everything branch.
        String module = params.optString("module");
        if (TextUtils.isEmpty(module)) {
            Map<String, Object> map = new HashMap<>();
            // Builds a JSON object keyed by each registered bridge module's name, with that
            // module's method list as the value; a repeated name would overwrite the earlier entry
            // in the map.
            for (InsClassInfo insClassInfo : ServiceManager.getAllClassInfo(BaseJSModule.class)) {
                map.put(insClassInfo.getName(), BaseJSModule.findAllMethods(insClassInfo.getCls()));
            }

            callback.onResult(new JSValue(new JSONObject(map)));
            return;
        }

        // For a named module the result is just its method list as a JSON array; an unknown name
        // gives a null result rather than a failure code.
        InsClassInfo classInfo = ServiceManager.getClassInfo(BaseJSModule.class, module);
        if (classInfo != null) {
            callback.onResult(new JSValue(new JSONArray(BaseJSModule.findAllMethods(classInfo.getCls()))));
        } else {
            callback.onResult(null);
        }
    }

    @JSMethod
    public void openUrl(JSONObject params) {
        try {
            // Hands the URL to the system as an ACTION_VIEW intent from the SDK's current
            // activity. Any exception, such as no app handling the URI or no current activity, is
            // swallowed, and the page gets no answer because this method takes no callback.
            Uri uri = Uri.parse(params.optString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            YHSDK.sharedInstance().getActivity().startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    @JSMethod
    public void closeWebView(WebViewHost host) {
        // Unlike the display methods below, this calls onClose on whichever thread the bridge
        // invoked it on, without posting to the UI thread; WebViewHost.close does the same work
        // but posted.
        FusionWebView webView = host.getWebView();
        if (webView == null) {
            return;
        }

        ExportUIController controller = webView.getExportUIController();
        if (controller != null) {
            controller.onClose();
        }
    }

    @JSMethod
    public void setPageOrientation(WebViewHost host, JSONObject params) throws JSONException {
        // getString throws when "orientation" is missing. The exception propagates to the bridge
        // dispatcher, which reports it to the page as an argument-parse error.
        String direction = params.getString("orientation");
        FusionWebView webView = host.getWebView();
        if (webView == null) {
            return;
        }

        ExportUIController controller = webView.getExportUIController();
        if (controller != null) {
            controller.setPageOrientation(direction);
        }
    }

    @JSMethod
    public void setNavigationBarDisplay(WebViewHost host, JSONObject params) throws JSONException {
        // The parameter is read before posting, so a missing "display" key fails synchronously and
        // reaches the dispatcher's error reporting instead of throwing inside the UI-thread task.
        String display = params.getString("display");
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebView webView = host.getWebView();
            if (webView == null) {
                return;
            }

            ExportUIController controller = webView.getExportUIController();
            if (controller != null) {
                controller.setNavigationBarDisplay(display);
            }
        });
    }

    @JSMethod
    public void setBackgroundColor(WebViewHost host, JSONObject params) throws JSONException {
        String color = params.getString("color");
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebView webView = host.getWebView();
            if (webView == null) {
                return;
            }

            ExportUIController controller = webView.getExportUIController();
            if (controller == null) {
                return;
            }

            // Only strings starting with '#' are handled; anything else, including an empty
            // string, is ignored without any error.
            if (!color.isEmpty() && color.charAt(0) == '#') {
                // parsed as RRGGBBAA, then converted to Android's AARRGGBB
                long colorValue = 0;
                try {
                    String subColor = color.substring(1);
                    // Three-digit #RGB doubles each digit and appends opaque alpha: "#f00" becomes
                    // 0xff0000, which shifted left 8 and ORed with 0xff gives 0xff0000ff.
                    if (subColor.length() == 3) {
                        colorValue = Long.parseLong(("" + subColor.charAt(0) + subColor.charAt(0) + subColor.charAt(1) + subColor.charAt(1) + subColor.charAt(2) + subColor.charAt(2)), 16) << 8 | 0xff;
                    } else if (subColor.length() == 4) {
                        // Four-digit #RGBA doubles every digit including alpha, so "#f008" becomes
                        // 0xff000088 with no shift needed.
                        colorValue = Long.parseLong(("" + subColor.charAt(0) + subColor.charAt(0) + subColor.charAt(1) + subColor.charAt(1) + subColor.charAt(2) + subColor.charAt(2) + subColor.charAt(3) + subColor.charAt(3)), 16);
                    } else if (subColor.length() == 6) {
                        colorValue = Long.parseLong(subColor, 16) << 8 | 0xff;
                    } else if (subColor.length() == 8) {
                        colorValue = Long.parseLong(subColor, 16);
                    } else {
                        // Lengths other than 3, 4, 6 or 8 digits leave the background unchanged;
                        // non-hex digits throw NumberFormatException, which the catch below logs.
                        return;
                    }

                    // Moves the low alpha byte to the top and shifts RGB down: 0xff0000ff becomes
                    // 0xff << 24 | 0xff0000 = 0xffff0000, opaque red. Parsing into a long keeps
                    // eight hex digits from overflowing.
                    controller.setBackgroundColor((int) (colorValue & 0xff) << 24 | (int) (colorValue >> 8));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JSMethod
    public void captureWeb(WebViewHost host, JSONObject params, JSCallback callback) {
        // An empty type returns both forms; "uri" or "data" in any case returns one; any other
        // value yields an empty JSON object.
        String type = params.optString("type");

        UiThreadUtils.runOnUiThread(() -> {
            // If the WebView or its controller is gone, the callback is not invoked.
            FusionWebView webView = host.getWebView();
            if (webView == null) {
                return;
            }

            ExportUIController controller = webView.getExportUIController();
            if (controller != null) {
                controller.captureWeb(bitmap -> {
                    // PNG encoding, file writing and Base64 run on a bolts background task,
                    // keeping that work off the thread that delivered the bitmap.
                    Task.callInBackground(() -> {
                        FileOutputStream outputStream = null;
                        try (ByteArrayOutputStream arrayStream = new ByteArrayOutputStream()) {
                            JSONObject result = new JSONObject();
                            // PNG is lossless, so the quality argument 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayStream);
                            byte[] imageValue = arrayStream.toByteArray();

                            if (type.isEmpty() || "uri".equalsIgnoreCase(type)) {
                                // The bytes go to a file chosen by YHWebProvider and are exposed
                                // through a URI from the same provider; the stream is closed in
                                // finally even if writing fails.
                                File file = YHWebProvider.getWebViewCaptureImage();
                                outputStream = new FileOutputStream(file);
                                outputStream.write(imageValue);

                                Uri uri = YHWebProvider.getUriForFile(file);
                                result.put("uri", uri.toString());
                            }

                            if (type.isEmpty() || "data".equalsIgnoreCase(type)) {
                                String imageDataText = CipherUtils.base64Encode(imageValue);
                                // The prefix lets the page use the string directly as a data URL,
                                // for example as an image source.
                                result.put("data", "data:image/png;base64," + imageDataText);
                            }

                            callback.onResult(new JSValue(result));
                        } catch (Throwable e) {
                            // Any failure in encoding, file I/O or JSON gives the page a null
                            // result.
                            e.printStackTrace();
                            callback.onResult(null);
                        } finally {
                            ObjectUtils.closeQuietly(outputStream);
                        }
                        return null;
                    });
                    return null;
                });
            }
        });
    }

    @JSMethod
    public void readClipboardText(JSCallback callback) {
        // Only the first item of the primary clip is read; coerceToText turns non-text items such
        // as URIs into text, and an absent or empty clip yields null.
        ClipboardManager clipboardManager = (ClipboardManager) Component.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            callback.onResult(new JSValue(clipData.getItemAt(0).coerceToText(Component.getApplication()).toString()));
        } else {
            callback.onResult(null);
        }
    }

    @JSMethod
    public void writeClipboardText(JSONObject params) throws JSONException {
        String content = params.getString("text");
        ClipboardManager clipboardManager = (ClipboardManager) Component.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the content replaces whatever is on the clipboard.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    @JSMethod
    public void getPerformanceTime(WebViewHost host, JSCallback callback) {
        try {
            FusionWebView webView = host.getWebView();
            if (webView == null) {
                callback.onResult(null);
                return;
            }

            // Any throwable here, including from a null PerformanceTime, is caught below and
            // turned into a null result.
            PerformanceTime pt = webView.getPerformanceTime();
            JSONObject result = new JSONObject();

            result.put("trans_id", pt.getTransId());
            result.put("api_load_url_time", pt.getApiLoadUrlTime());
            result.put("webview_load_url_time", pt.getWebViewLoadUrlTime());

            callback.onResult(new JSValue(result));
        } catch (Throwable ignored) {
            callback.onResult(null);
        }
    }

    @JSMethod
    public void storageGetItem(WebViewHost host, JSONObject params, JSCallback callback) {
        // Each storage call first pins the "host" entry of params to the page's own host through
        // withPageHost, then delegates to LocalStorageModule with the same params and callback.
        withPageHost(host, params, () -> LocalStorageModule.storageGetItem(params, callback));
    }

    @JSMethod
    public void storageSetItem(WebViewHost host, JSONObject params, JSCallback callback) {
        withPageHost(host, params, () -> LocalStorageModule.storageSetItem(params, callback));
    }

    @JSMethod
    public void storageRemoveItem(WebViewHost host, JSONObject params, JSCallback callback) {
        withPageHost(host, params, () -> LocalStorageModule.storageRemoveItem(params, callback));
    }

    @JSMethod
    public void storageLength(WebViewHost host, JSONObject params, JSCallback callback) {
        withPageHost(host, params, () -> LocalStorageModule.storageLength(params, callback));
    }

    @JSMethod
    public void storageGetKeys(WebViewHost host, JSONObject params, JSCallback callback) {
        withPageHost(host, params, () -> LocalStorageModule.storageGetKeys(params, callback));
    }

    /** A page's storage is the one of its own host, whichever host the page names. */
    private static void withPageHost(WebViewHost host, JSONObject params, Runnable call) {
        // Posted to the UI thread because WebView.getUrl must be called there, so the storage call
        // also runs on the UI thread.
        UiThreadUtils.runOnUiThread(() -> {
            FusionWebView webView = host.getWebView();
            String url = webView != null ? webView.getUrl() : null;
            try {
                // Overwrites any page-supplied "host" with the host part of the current URL. When
                // there is no URL, or the URL has no host, put with a null value removes the key
                // entirely.
                params.put("host", url != null ? Uri.parse(url).getHost() : null);
            } catch (JSONException ignored) {
            }
            // Runs even when the host is absent, in which case LocalStorageModule sees params with
            // no "host" key.
            call.run();
        });
    }
}
