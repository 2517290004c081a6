/*
 * Static helpers for the account SDK's UI and runtime environment: view visibility and touch
 * areas, resource lookup by name, dp/px conversion, app version and network queries, masking and
 * random strings. Most helpers reach the app through the YHSDK singleton, so its current activity
 * or application must be set before they are called. Error and label texts all go through
 * getLocalizedText, which reads the current language from the config manager in ManagerRegistry
 * and looks a key up in that language's text map. showErrorMessage and getErrorMessage turn error
 * codes into such keys, and showErrorMessage passes the resulting text to PopupHelper.
 */
package com.yh.sdk.account.util2;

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

import androidx.core.content.res.ResourcesCompat;

import com.yh.sdk.account.api.AppInfoProvider;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.PhoneArea;
import com.yh.sdk.account.official.Logger;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.core.core.YHSDK;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountUtils {
    // Builds a string by picking random entries from a fixed table of 34 pieces.
    public static String randomString(int length) {
        // The table is rebuilt and every entry decoded again on each call, so a call costs 34
        // decodes plus one concatenation per requested piece.
        String[] pieces = new String[34];
        pieces[0] = StringDecoder.decode(new byte[]{-17}, new byte[]{});
        pieces[1] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[2] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[3] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[4] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[5] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[6] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[7] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[8] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[9] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[10] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[11] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[12] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[13] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[14] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[15] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[16] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[17] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[18] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[19] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[20] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[21] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[22] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[23] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[24] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[25] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[26] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[27] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[28] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[29] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[30] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[31] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[32] = StringDecoder.decode(new byte[]{}, new byte[]{});
        pieces[33] = StringDecoder.decode(new byte[]{}, new byte[]{});
        // Starting from an empty string means a length of zero or below skips the loop and returns
        // an empty result.
        String base = "";
        for (int i = 0; i < length; i++) {
            // Each index is drawn uniformly from 0 to 33. The result joins length pieces, so its
            // character count depends on the lengths of the chosen pieces, not on length alone.
            base = base + pieces[new Random().nextInt(34)];
        }
        return base;
    }

    /**
     * False uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public static void setViewVisible(boolean flag, View view) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static Drawable getMipmapDrawable(String imgName) {
        // Relies on YHSDK holding a current activity; ResUtils turns the name into the resource id
        // that ResourcesCompat resolves with no theme.
        return ResourcesCompat.getDrawable(YHSDK.sharedInstance().getActivity().getResources(), ResUtils.getMipmap(imgName), null);
    }

    public static Drawable getDrawableByName(String imgName) {
        return ResourcesCompat.getDrawable(YHSDK.sharedInstance().getActivity().getResources(), ResUtils.getDrawable(imgName), null);
    }

    public static int getColorByName(String color) {
        // Colour is resolved against the current activity's resources, so it fails the same way as
        // the drawable helpers when no activity is set.
        return YHSDK.sharedInstance().getActivity().getResources().getColor(ResUtils.getColor(color));
    }

    public static int getIconResId(int channelId) {
        // Channel 106 gets its own mipmap; every other channel id, including unknown ones, gets
        // the shared default icon.
        switch (channelId) {
            case 106:
                return ResUtils.getMipmap(StringDecoder.decode(new byte[]{}, new byte[]{}));
            default:
                return ResUtils.getMipmap(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    // Shows the localized tip for a server error code; returns false when no text is known.
    public static boolean showErrorMessage(int code) {
        // Codes that fall through to one case share a single message key. Every listed code
        // returns true even if the localized text for its key turns out empty; only the default
        // branch checks.
        switch (code) {
            case 1001:
            case 1002:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1501:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1503:
            case 1504:
            case 1505:
            case 1506:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1507:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1101:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1103:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1102:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1104:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1105:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1106:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1107:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1108:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1109:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1301:
            case 1302:
            case 1304:
            case 1305:
            case 1307:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1308:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1310:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1311:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1401:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1402:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case -1001:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1111:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1112:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1113:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1201:
            case 1202:
            case 1203:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1204:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1205:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 1206:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            case 500:
                PopupHelper.showTipInTopActivity(getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return true;
            default:
                // The key is a fixed prefix followed by the decimal code, so code 1700 looks up
                // the prefix plus "1700". This lets new codes gain a message through the language
                // map alone, without a new case here.
                final String msg = getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                if (!TextUtils.isEmpty(msg)) {
                    PopupHelper.showTipInTopActivity(msg);
                    return true;
                } else {
                    return false;
                }
        }
    }

    public static void extendTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // The view must already be attached with a parent that is a View; otherwise the cast or
        // the post call throws.
        final View parent = (View) view.getParent();
        // Posting defers the work until after the parent's next layout pass, when getHitRect
        // reports real bounds instead of zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Left and top are subtracted and right and bottom added, so positive values grow
                // the rect on every side: a hit rect of (10,10,50,50) with all four set to 5
                // becomes (5,5,55,55).
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                // A parent holds only one TouchDelegate, so extending a second child of the same
                // parent replaces the first child's extended area.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static String getNetworkType() {
        Context context = YHSDK.sharedInstance().getApplication();
        // The system service name is passed as a decoded string; the cast assumes it resolves to
        // the connectivity service.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network yields its own result, distinct from the Wi-Fi, mobile and other-type
        // results below.
        if (info == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // Any active network that is neither Wi-Fi nor mobile, such as Ethernet or VPN, ends up
        // here.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static int dpToPx(Context c, float dp) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero instead.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context c, float px) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 30px at density 2.75 gives about 10.91 + 0.5, cast
        // to 11.
        return (int) (px / scale + 0.5f);
    }

    public static String getFilesDirPath() {
        return YHSDK.sharedInstance().getApplication().getFilesDir().getAbsolutePath();
    }

    public static String getVersionName(Context context) {
        // Stays null if the package lookup fails, so callers must handle a null version name.
        String versionName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Zero is returned when the package lookup fails, which callers cannot tell apart from a
        // real code of zero.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String maskString(String str, int headLength, int tailLength) {
        // Null and empty input both give an empty string, never null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int strLength = str.length();
        char[] maskedStr = str.toCharArray();
        // Characters from index headLength up to, but not including, length minus tailLength
        // become '*': "13812345678" with 3 and 4 gives "138****5678". If headLength + tailLength
        // is at least the length, nothing is masked. Both counts must be non-negative, or the loop
        // indexes outside the array.
        for (int i = headLength; i < strLength - tailLength; i++) {
            maskedStr[i] = '*';
        }
        return new String(maskedStr);
    }

    public static String getErrorMessage(int code) {
        String msg;
        switch (code) {
            // Two internal codes map to fixed keys; every other code builds its key from a prefix
            // plus the number, as in showErrorMessage's default branch.
            case -1000006:
                msg = getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case -1000003:
                msg = getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            default:
                msg = getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                break;
        }
        // An unknown key only produces a debug log; the possibly empty text is still returned to
        // the caller.
        if (TextUtils.isEmpty(msg)) {
            Logger.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return msg;
    }

    public static String getLocalizedText(String key) {
        AppInfoProvider configManager = ManagerRegistry.getConfigManager();
        String string = "";
        try {
            // Any null along this chain, such as missing app info or language text, throws and is
            // caught below, so the method then returns the empty default.
            String lang = configManager.getAppInfo().getLang();
            Map<String, String> map = configManager.getLangText().getLangMap().get(lang);
            // A language with no text map returns the empty string without logging, unlike a
            // missing key.
            if (map == null) {
                return string;
            }
            if (map.containsKey(key)) {
                string = map.get(key);
            } else {
                Logger.e(StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String getLangName() {
        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        // Each lookup failure, meaning no app info, no phone area data or no matching entry, ends
        // in a fixed fallback string.
        if (appInfo == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        String lang = appInfo.getLang();
        PhoneArea phoneArea = ManagerRegistry.getConfigManager().getPhoneArea();
        if (phoneArea == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        List<Map<String, String>> list = phoneArea.getList();
        if (list != null) {
            // Each list entry is a map holding a code field and a name field; entries with an
            // empty code are skipped.
            for (Map<String, String> map : list) {
                String str_code = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!TextUtils.isEmpty(str_code)) {
                    // Matching ignores case, and the first matching entry wins if several share a
                    // code.
                    if (str_code.equalsIgnoreCase(lang)) {
                        return map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getLocalizedValue(Map<String, String> values) {
        // Unlike getLocalizedText there is no catch here, so values and the app info must be
        // non-null.
        String lang = ManagerRegistry.getConfigManager().getAppInfo().getLang();
        if (values.containsKey(lang)) {
            return values.get(lang);
        } else {
            // Falls back to a fixed default key; if that key is also absent, the result is null.
            return values.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
