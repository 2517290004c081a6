/*
 * Static helpers for the account UI: localized text, error tips, phone masking and area codes,
 * view sizing and touch areas, and app and network info. Localized text comes from ConfigManager
 * via ManagerUtils, where the app language selects one key-to-text map; getLangTextByKey reads it
 * and turns lookup failures into "", and getErrorMessage and showToastOnFailure build keys from
 * error codes and read through it. showToastOnFailure passes the text to TipUtils.showTip.
 * Resource helpers use YHSDK's current activity; package, network and file lookups use its
 * application.
 */
package com.yh.sdk.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.PhoneArea;
import com.yh.sdk.account.manager.ConfigManager;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.core.core.YHSDK;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class Utils {
    /**
     * Returns the "code" of the first phone-area entry whose "locale" equals the app language,
     * ignoring case. Falls back to "86" when app info or the area config is missing, the list is
     * null, or nothing matches; a matching entry without "code" gives null.
     */
    public static String getPhoneAreaCodeByLang(){
        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        if (null == appInfo) {
            return "86";
        }
        String lang = appInfo.getLang();
        PhoneArea area = ManagerUtils.getConfigManager().getPhoneArea();
        if (null == area) {
            return "86";
        }
        List<Map<String, String>> list = area.getList();
        if (null != list) {
            for (Map<String, String> map : list) {
                String locale = map.get("locale");
                // Entries without a locale are skipped, keeping equalsIgnoreCase off a null
                // receiver; a null language never matches.
                if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(lang)) {
                    return map.get("code");
                }
            }
        }
        return "86";
    }

    /**
     * Enlarges bigView's touchable area by the given pixel margins by installing a TouchDelegate
     * on its parent, which must be a View. The work is posted so getHitRect runs after layout.
     * Example: hit rect (10, 10, 50, 50) with every margin 20 becomes (-10, -10, 70, 70). A parent
     * holds one delegate, so a later call for another child of it replaces this one.
     */
    public static void expandTouchDelegate(final View bigView, final int left, final int top, final int right, final int bottom) {
        final View smallView = (View) bigView.getParent();
        smallView.post(() -> {
            Rect bounds = new Rect();
            bigView.getHitRect(bounds);
            bounds.left -= left;
            bounds.top -= top;
            bounds.right += right;
            bounds.bottom += bottom;
            smallView.setTouchDelegate(new TouchDelegate(bounds, bigView));
        });
    }

    /**
     * Replaces characters from index start up to, but not including, length - end with '*'.
     * Example: "12345678901" with start 3 and end 4 masks indices 3 to 6, giving "123****8901".
     * Null or empty input returns ""; when start is not below length - end nothing is masked.
     */
    public static String desensitizePhone(String phone, int start, int end) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        int length = phone.length();
        char[] arr = phone.toCharArray();
        for (int i = start; i < (length - end); i++) {
            arr[i] = '*';
        }
        return new String(arr);
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space.
     */
    public static void setVisibility(boolean isVisible, View view){
        if (isVisible){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Adding 0.5 before truncation rounds positive values to nearest. Example: 10.3 dp at density
     * 2.0 gives 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Same rounding as dip2px. Example: 45 px at density 2.0 gives 22.5 + 0.5 = 23.0, so 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Each of the n characters is drawn from 24 lowercase letters, which leave out 'o' and 'z',
     * plus the 10 digits; n of zero or less returns "".
     */
    public static String getRandomStr(int n) {
        String base = "abcdefghijklmnpqrstuvwxy0123456789";
        String value = "";
        for (int i = 0; i < n; i++) {
            int character = new Random().nextInt(base.length());
            value += base.substring(character, character + 1);
        }
        return value;
    }

    /**
     * Returns null if the package lookup fails, after printing the stack trace.
     */
    public static String appVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lookup as appVersion, but returns versionCode, or 0 on failure.
     */
    public static int appVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }
        return code;
    }

    /**
     * Codes -1000006 and -1000003 use the named network keys; every other code uses
     * "yh_error_code_msg_" plus the code. An empty result is only logged, then returned, so
     * callers must handle "".
     */
    public static String getErrorMessage(int code) {
        String message;
        if (code == -1000006) {
            message = getLangTextByKey("yh_tip_network_time_out");
        } else if (code == -1000003) {
            message = getLangTextByKey("yh_tip_network_failed");
        } else {
            message = getLangTextByKey("yh_error_code_msg_" + code);
        }
        if (TextUtils.isEmpty(message)){
            AccountLogUtils.Log.d("yh_error_code_msg_" + code + " is empty!");
        }
        return message;
    }

    /**
     * Returns "" when the language has no map or the key is absent; only the missing key is
     * logged. Any exception on the way, such as null app info or lang text config, is caught and
     * printed and also yields "".
     */
    public static String getLangTextByKey(String code) {
        String text = "";
        ConfigManager configManager = ManagerUtils.getConfigManager();
        try {
            String lang = configManager.getAppInfo().getLang();
            Map<String, String> errorCodes = configManager.getLangText().getLangMap().get(lang);
            if (errorCodes != null) {
                if (errorCodes.containsKey(code)) {
                    text = errorCodes.get(code);
                } else {
                    AccountLogUtils.Log.e("\"" + code + "\" message is not exist!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 获取当前语言的国家名称
     * @param name 已 locale 为 key 的Map
     * @return 国家名称
     */
    public static String getDefaultCountryName(Map<String, String> name) {
        // Falls back to the "en" entry, else null; unlike getLangTextByKey, a missing app info is
        // not caught here.
        String lang = ManagerUtils.getConfigManager().getAppInfo().getLang();
        if (name.containsKey(lang)) {
            return name.get(lang);
        }
        return name.get("en");
    }

    /**
     * "NotReachable" when no network is active, "WiFi" or "Mobile" by type, and "Unknown" for any
     * other type.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) YHSDK.sharedInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return "NotReachable";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WiFi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "Mobile";
        } else {
            return "Unknown";
        }
    }

    /**
     * Channel 106 gets yh_account_login_16_btn; every other id gets yh_account_login_17_btn.
     */
    @DrawableRes
    public static int getIconResChannel(int ChannelId) {
        @DrawableRes int resId;
        switch (ChannelId) {
            case 106:
                resId = ResUtils.getMipmap("yh_account_login_16_btn");
                break;
            default:
                resId = ResUtils.getMipmap("yh_account_login_17_btn");
                break;
        }
        return resId;
    }

    /**
     * The name is resolved through ResUtils and loaded with the current activity's resources, so
     * an activity must be attached to YHSDK.
     */
    public static Drawable getMipmap(String name) {
        return ResourcesCompat.getDrawable(YHSDK.sharedInstance().getActivity().getResources(), ResUtils.getMipmap(name), null);
    }

    public static Drawable getDrawable(String name) {
        return ResourcesCompat.getDrawable(YHSDK.sharedInstance().getActivity().getResources(), ResUtils.getDrawable(name), null);
    }

    /**
     * Same activity requirement as getMipmap; the color is read without a theme.
     */
    public static int getColor(String color) {
        return YHSDK.sharedInstance().getActivity().getResources().getColor(ResUtils.getColor(color));
    }

    /**
     * Returns true when a tip was requested. Listed codes always return true, even if their text
     * is empty or TipUtils finds no top activity; other codes return false only when their
     * code-numbered text is empty.
     */
    public static boolean showToastOnFailure(int code) {
        switch (code) {
            // Shared keys: 1001, 1002 and 1201 to 1203 use the generic client key, and 1307 plus
            // 1503 to 1506 use the login-expired key.
            case 1001:
            case 1002:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_client_others"));
                return true;
            case 1301:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1301"));
                return true;
            case 1302:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1302"));
                return true;
            case 1304:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1304"));
                return true;
            case 1305:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1305"));
                return true;
            case 1307:
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                TipUtils.showTip(getLangTextByKey("yh_tip_login_expired"));
                return true;
            case 1308:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1308"));
                return true;
            case 1310:
                TipUtils.showTip(getLangTextByKey("yh_delete_account_tips_login"));
                return true;
            case 1311:
                TipUtils.showTip(getLangTextByKey("yh_delete_account_tips_wait_setting"));
                return true;
            case 1401:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1401"));
                return true;
            case 1402:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1402"));
                return true;
            case -1001:
                TipUtils.showTip(getLangTextByKey("yh_tip_network_failed"));
                return true;
            case 500:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_500"));
                return true;
            case 1101:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1101"));
                return true;
            case 1102:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1102"));
                return true;
            case 1103:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1103"));
                return true;
            case 1104:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1104"));
                return true;
            case 1105:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1105"));
                return true;
            case 1106:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1106"));
                return true;
            case 1107:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1107"));
                return true;
            case 1108:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1108"));
                return true;
            case 1109:
                TipUtils.showTip(getLangTextByKey("yh_password_question_not_correct"));
                return true;
            case 1501:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1501"));
                return true;
            case 1111:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1111"));
                return true;
            case 1112:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1112"));
                return true;
            case 1113:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1113"));
                return true;
            case 1201:
            case 1202:
            case 1203:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_client_others"));
                return true;
            case 1204:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1204"));
                return true;
            case 1205:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1205"));
                return true;
            case 1206:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1206"));
                return true;
            case 1507:
                TipUtils.showTip(getLangTextByKey("yh_error_code_msg_1507"));
                return true;
            default:
                // Unlisted codes show a tip only when non-empty text exists for their key.
                String msg = getLangTextByKey("yh_error_code_msg_" + code);
                if (!TextUtils.isEmpty(msg)) {
                    TipUtils.showTip(msg);
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * 获取SDK在内置储存中的缓存文件路径
     */
    public static String getSDKCacheDir() {
        // Path comes from getFilesDir, not getCacheDir, so the system does not clear it as cache.
        Context context = YHSDK.sharedInstance().getApplication();
        return context.getFilesDir().getAbsolutePath();
    }
}
