/*
 * Collects device, app and network facts for the SDK: identifiers (Google ID, Android ID, OAID,
 * IMEI), screen size, app version, carrier, connection type, local IP addresses, OS and locale
 * data, and root and emulator signals. Each identifier is looked up first in a static field, then
 * in CommonSpUtils storage, and only then from the system or a service, so later calls are served
 * from memory. The two async requests run their lookup elsewhere and report through InnerCallback,
 * storing a non-empty result for the synchronous getters. Carrier names go through an in-memory
 * map that is filled lazily from an asset JSON file. The network type is cached and refreshed by a
 * NetworkStateTracker listener.
 */
package com.yh.sdk.common.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import bolts.Task;

import com.yh.sdk.common.Resources;
import com.yh.sdk.common.adapter.OaidAdapter;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.spi.IGoogleIdService;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.api.ServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceUtils {
    /**
     * In-memory IMEI cache; null means not yet resolved, while an empty string is a final
     * "unavailable" result that is also persisted.
     */
    private static String sImei;
    /**
     * Cached network type; set on the first getNetworkType call and then rewritten by the state
     * listener.
     */
    private static String sNetworkType;

    /**
     * Storage key under which a fetched Google ID is written and read.
     */
    public static final String GOOGLE_ID = Resources.get(new byte[]{},
            new byte[]{});
    /**
     * Used both as the storage key and as the Settings.Secure key in getAndroidId.
     */
    public static final String ANDROID_ID = Resources.get(new byte[]{},
            new byte[]{});
    /**
     * Storage key read by getOaid.
     */
    public static final String OAID = Resources.get(new byte[]{}, new byte[]{});
    // 数据保存到SP
    public static final String IMEI = Resources.get(new byte[]{}, new byte[]{});
    /**
     * Operator-code to carrier-name lookup, preset by twelve put calls and extended at runtime by
     * operatorToCarrier, so each operator code is resolved from the asset file at most once after
     * a successful match.
     */
    private static final Map<String, String> sCarrierMap = new HashMap<String, String>() {
        {
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{}, new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
            put(Resources.get(new byte[]{}, new byte[]{}),
                    Resources.get(new byte[]{},
                            new byte[]{}));
        }
    };

    /**
     * Every system-service and resource lookup here goes through this field, so Component must be
     * able to supply the Application before this class is first loaded.
     */
    private static final Application sContext;
    private static String sGoogleId;
    private static String sOaid;
    private static String sAndroidId;

    static {
        sContext = Component.getApplication();
    }

    /**
     * Static helpers only; no instances.
     */
    private DeviceUtils() {
    }

    /**
     * 从meta-data读取包ID
     *
     * @return String
     */
    public static String getPackageId() {
        // The meta-data value may be any type, so it is turned into text with String.valueOf; a
        // missing key gives an empty string.
        Object packageId = MetaUtils.get(
                Resources.get(new byte[]{}, new byte[]{}));
        return packageId == null ? "" : String.valueOf(packageId);
    }

    /**
     * 异步获取GoogleID
     */
    public static void requestGoogleIdAsync(InnerCallback<String> callback) {
        // Fast path: a cached or stored ID is returned at once, with the callback run
        // synchronously on the caller's thread.
        String id = getGoogleId();
        if (!TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onSuccess(id);
            }
            return;
        }
        // Without a registered IGoogleIdService there is no way to fetch the ID, so the failure is
        // reported immediately with code -1.
        IGoogleIdService service = ServiceManager.get(IGoogleIdService.class);
        if (service == null) {
            if (callback != null) {
                callback.onFailure(-1, Resources.get(
                        new byte[]{},
                        new byte[]{}));
            }
            return;
        }

        // The lookup runs on the background executor and its result is assigned to sGoogleId as a
        // side effect, so the field can be rewritten even when the result turns out empty; the
        // continuation runs on the UI thread, so callbacks from this path arrive there.
        Task.call(() -> sGoogleId = service.getGoogleId(), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> {
                    // A thrown exception or an empty ID both count as failure; nothing is
                    // persisted in either case.
                    if (task.isFaulted() || TextUtils.isEmpty(task.getResult())) {
                        if (callback != null) {
                            callback.onFailure(-1, Resources.get(
                                    new byte[]{}, new byte[]{}));
                        }
                    } else {
                        // Only a non-empty ID is written to storage, so the synchronous getter can
                        // find it on later runs.
                        CommonSpUtils.putString(GOOGLE_ID, sGoogleId);
                        if (callback != null) {
                            callback.onSuccess(sGoogleId);
                        }
                    }
                    // The continuation's return value is not used by this method.
                    return true;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 获取已有的GoogleID，没有则返回空字符串
     */
    public static String getGoogleId() {
        // Memory first, then storage; an empty storage result is kept in the field and read from
        // storage again on the next call, because the empty check fails again.
        if (!TextUtils.isEmpty(sGoogleId)) {
            return sGoogleId;
        }
        sGoogleId = CommonSpUtils.getString(GOOGLE_ID);
        return sGoogleId;
    }

    /**
     * 获取androidId
     */
    public static String getAndroidId() {
        // Resolution order is memory, then storage, then Settings.Secure.
        if (!TextUtils.isEmpty(sAndroidId)) { // 不为空则直接取内存
            return sAndroidId;
        }
        final String NONE_ANDROID_ID = ANDROID_ID;
        sAndroidId = CommonSpUtils.getString(NONE_ANDROID_ID);
        if (!TextUtils.isEmpty(sAndroidId)) {
            return sAndroidId;
        }
        // The Settings value is assigned to the cache in any case but persisted only when
        // non-empty, so an empty result leads to another system query next time.
        if (!TextUtils.isEmpty(sAndroidId = Settings.Secure
                .getString(sContext.getContentResolver(), NONE_ANDROID_ID))) {
            CommonSpUtils.putString(NONE_ANDROID_ID, sAndroidId);
        }
        return sAndroidId;
    }

    /**
     * 异步获取OAID
     */
    public static void requestOaidAsync(InnerCallback<String> oaidCallback) {
        // A known OAID short-circuits the adapter and calls back synchronously.
        String id = getOaid();
        if (!TextUtils.isEmpty(id)) {
            if (oaidCallback != null) {
                oaidCallback.onSuccess(id);
            }
            return;
        }

        // A fresh adapter is created per request; the thread on which its callback runs is decided
        // by OaidAdapter.
        OaidAdapter oaid = new OaidAdapter();
        oaid.getOaid(sContext, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The value from the adapter is cached and stored as delivered, without an
                // emptiness check.
                sOaid = data;
                CommonSpUtils.putString(Resources.get(new byte[]{},
                        new byte[]{}), data);
                if (oaidCallback != null) {
                    oaidCallback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Failures are passed through unchanged and leave the cached OAID untouched.
                if (oaidCallback != null) {
                    oaidCallback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 获取已经获取到的OAID，未获取则返回空
     */
    public static String getOaid() {
        // Same memory-then-storage order as getGoogleId; nothing is queried from the system here.
        if (!TextUtils.isEmpty(sOaid)) {
            return sOaid;
        }
        sOaid = CommonSpUtils.getString(OAID);
        return sOaid;
    }

    /**
     * 获取IMEI，结果缓存到内存和SP
     */
    public static String getImei() {
        // A null check, not an emptiness check, so a cached empty string ends the lookup without
        // querying the system again.
        if (sImei != null) {
            return sImei;
        }
        // The explicit null default tells "never stored" apart from a stored empty string.
        sImei = CommonSpUtils.getString(IMEI, null);
        if (sImei != null) {
            return sImei;
        }
        try {
            TelephonyManager manager = (TelephonyManager) sContext.getSystemService(
                    Resources.get(new byte[]{}, new byte[]{}));
            if (manager == null) {
                sImei = "";
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (manager.hasCarrierPrivileges()) {
                    sImei = manager.getImei();
                } else {
                    CommonLogUtils.Log.d(Resources.get(new byte[]{},
                            new byte[]{}), Resources.get(new byte[]{},
                            new byte[]{}));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sImei = manager.getImei();
            } else {
                // Before Android O the older getDeviceId call is used.
                sImei = manager.getDeviceId();
            }
        } catch (Throwable e) {
            // Any failure, including a missing permission, is treated as "no IMEI".
            sImei = "";
        }
        if (TextUtils.isEmpty(sImei)) {
            sImei = "";
        }
        // The result, empty or not, is persisted, so a device with no readable IMEI is not queried
        // again after this.
        CommonSpUtils.putString(IMEI, sImei);
        return sImei;
    }

    /**
     * Shared by the screen-size getters; values are in physical pixels for the current
     * configuration.
     */
    private static DisplayMetrics getDisplayMetrics() {
        return sContext.getResources().getDisplayMetrics();
    }

    /**
     * 获取手机屏幕高度
     *
     * @return int 高度
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 获取手机屏幕宽度
     *
     * @return int 宽度
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 获取应用包名
     *
     * @return String
     */
    public static String getPackageName() {
        // Package name of the host Application held in sContext.
        return sContext.getPackageName();
    }

    /**
     * 获取应用版本号
     *
     * @return String
     */
    public static String getAppVersionName() {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            versionName = sContext.getPackageManager()
                    .getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
        }
        return versionName;
    }


    /**
     * 获取手机运营商信息
     *
     * @return String
     */
    public static String getCarrier() {
        // Fallback returned when the telephony service is absent, the SIM operator code is empty,
        // or any step throws.
        String defaultCarrier = Resources.get(new byte[]{},
                new byte[]{});
        try {
            TelephonyManager tm =
                    (TelephonyManager) sContext.getSystemService(Resources.get(new byte[]{}, new byte[]{}));
            if (tm == null) {
                return defaultCarrier;
            }

            // The operator code is the lookup key; the name found below is only the fallback
            // passed to operatorToCarrier.
            String operator = tm.getSimOperator();
            String carrier = null;

            // 获取carrier名称
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later the carrier-id name is preferred over the SIM operator
                // name.
                CharSequence carrierName = tm.getSimCarrierIdName();
                if (!TextUtils.isEmpty(carrierName)) {
                    carrier = carrierName.toString();
                }
            }

            if (TextUtils.isEmpty(carrier)) {
                // When the SIM is not ready, its operator name is not read and a fixed name is
                // used instead.
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    carrier = tm.getSimOperatorName();
                } else {
                    carrier = Resources.get(new byte[]{},
                            new byte[]{});
                }
            }
            if (!TextUtils.isEmpty(operator)) {
                // An exception inside operatorToCarrier, such as a missing asset or bad JSON, is
                // caught below, so the fallback name is then lost and defaultCarrier is returned.
                return operatorToCarrier(sContext, operator, carrier);
            }
        } catch (Exception | Error ignored) {
        }
        return defaultCarrier;
    }

    /**
     * Resolves an operator code to a name, first from sCarrierMap, then from the asset JSON, else
     * defaultName.
     */
    private static String operatorToCarrier(Context context, String operator, String defaultName)
            throws Exception {
        if (TextUtils.isEmpty(operator)) {
            return defaultName;
        }

        // A cached name, preset or learned, wins over both the asset and the caller's fallback.
        if (sCarrierMap.containsKey(operator)) {
            return sCarrierMap.get(operator);
        }

        // The asset is read and parsed again on every call that misses the map.
        String content = FileUtils.readStringFromIS(context.getAssets()
                .open(Resources.get(new byte[]{},
                        new byte[]{})));

        if (TextUtils.isEmpty(content)) {
            // An empty asset caches the fallback, so later calls with this operator skip the
            // asset.
            sCarrierMap.put(operator, defaultName);
            return defaultName;
        }

        String carrierName = getCarrierFromJsonObject(new JSONObject(content), operator);
        // optString gives an empty string for a missing key, so an absent entry falls through here
        // and is not cached; the asset is read again for that operator next time.
        if (!TextUtils.isEmpty(carrierName)) {
            sCarrierMap.put(operator, carrierName);
            return carrierName;
        }

        return defaultName;
    }

    /**
     * Returns null only for null JSON or an empty operator; a missing key yields an empty string.
     */
    private static String getCarrierFromJsonObject(JSONObject object, String operator) {
        if (object == null || TextUtils.isEmpty(operator)) {
            return null;
        }
        return object.optString(operator);
    }

    public static String getNetworkType() {
        // After the first non-null result the listener keeps the cache current, so no new
        // computation is done here.
        if (sNetworkType != null) {
            return sNetworkType;
        }
        sNetworkType = getNetworkTypeInternal();
        // Each state change recomputes the type; the listener is added whenever the cache was null
        // on entry.
        NetworkStateTracker.sharedInstance().addListener(
                state -> sNetworkType = getNetworkTypeInternal());
        return sNetworkType;
    }

    /**
     * Checks in order: any usable connection, then Wi-Fi, then the mobile subtype; a null
     * ConnectivityManager goes straight to mobileNetworkType and ends in its unknown case.
     */
    private static String getNetworkTypeInternal() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(
                    Resources.get(new byte[]{}, new byte[]{}));
            if (connectivity != null) {
                if (!isNetworkAvailable(connectivity)) {
                    return Resources.get(new byte[]{}, new byte[]{});
                }
                if (isWiFiNetwork(connectivity)) {
                    return Resources.get(new byte[]{}, new byte[]{});
                }
            }
            return mobileNetworkType(connectivity);
        } catch (Throwable e) {
            // Any exception yields a fixed fallback type.
            return Resources.get(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * 网络是否可用
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable() {
        // getSystemService may return null; the overload treats that as "not available".
        ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(
                Resources.get(new byte[]{}, new byte[]{}));
        return isNetworkAvailable(connectivity);
    }

    /**
     * 移动网络类型
     *
     * @param connectivity connectivity
     * @return String
     */
    private static String mobileNetworkType(ConnectivityManager connectivity) {
        // Maps the active network's subtype to a generation label; Wi-Fi never reaches here,
        // because getNetworkTypeInternal returns first for it.
        NetworkInfo networkInfo;
        int type;
        if (connectivity != null) {
            networkInfo = connectivity.getActiveNetworkInfo();
            // No active network gives NETWORK_TYPE_UNKNOWN and thus the default label.
            type = networkInfo != null ? networkInfo.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        } else {
            type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        switch (type) {
            //2G
            case TelephonyManager.NETWORK_TYPE_GPRS:  //GPRS 计算机网络中用来表示"通用分组无线业务"
            case TelephonyManager.NETWORK_TYPE_EDGE:  //EDGE  增强型数据GSM环境
            case TelephonyManager.NETWORK_TYPE_CDMA:  //CDMA  码分多址，属于2G技术
            case TelephonyManager.NETWORK_TYPE_1xRTT: //1xRTT MC：1X Radio Transmission Technology2000
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Resources.get(new byte[]{},
                        new byte[]{});

            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS://UMTS
            case TelephonyManager.NETWORK_TYPE_EVDO_0: //Ev0：1x Evolution Data Only Rev.0
            case TelephonyManager.NETWORK_TYPE_EVDO_A: //EvA 1x Evolution，Data Optimized Rev.A
            case TelephonyManager.NETWORK_TYPE_HSDPA:  //HSDPA（High Speed Downlink Packet Access）高速下行分组接入的简称
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:  //HSPA+
                return Resources.get(new byte[]{},
                        new byte[]{});
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with the 4G labels here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA，系统未公开该常量
                return Resources.get(new byte[]{},
                        new byte[]{});
            // 5G
            case TelephonyManager.NETWORK_TYPE_NR:
                return Resources.get(new byte[]{},
                        new byte[]{});
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return Resources.get(new byte[]{},
                        new byte[]{});
        }
    }

    /**
     * The caller must pass a non-null manager. From Android M the active network's transport
     * decides, so a connected Wi-Fi that is not the active network counts as false.
     */
    private static boolean isWiFiNetwork(ConnectivityManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            // Before M the Wi-Fi NetworkInfo is checked directly, and a connecting state also
            // counts as Wi-Fi.
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return info != null && info.isConnectedOrConnecting();
        }
    }

    /**
     * From M a connection counts only if there is an active network with capabilities that pass
     * isNetworkValid; earlier versions require a connected active NetworkInfo.
     */
    private static boolean isNetworkAvailable(ConnectivityManager manager) {
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return isNetworkValid(capabilities);
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * Any one of the five transports is enough, so a Wi-Fi link that is not yet validated still
     * passes; VALIDATED alone covers other transports.
     */
    private static boolean isNetworkValid(NetworkCapabilities c) {
        return c != null &&
                (c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || c.hasTransport(NetworkCapabilities.TRANSPORT_USB)
                        || c.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || c.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    /**
     * With useIpv4 it returns the first non-loopback IPv4 address (via WifiManager when on Wi-Fi),
     * otherwise the last non-loopback IPv6 address with its zone removed and upper-cased; an empty
     * string means none was found or an error occurred.
     */
    private static String getIpAddress(boolean useIpv4) {
        String address = "";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(
                    Resources.get(new byte[]{}, new byte[]{}));
            if (connectivity == null) {
                return address;
            }
            // The Wi-Fi address is an IPv4 one.
            if (useIpv4 && isWiFiNetwork(connectivity)) {
                // On Wi-Fi the address comes from WifiManager instead of the interface list.
                return getWifiIp();
            }

            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets.hasMoreElements()) {
                NetworkInterface intf = nets.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // A colon marks an IPv6 literal; dotted IPv4 text has none.
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;

                        if (useIpv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else {
                            if (!isIPv4) {
                                // The zone suffix is cut off, e.g. "fe80::1%wlan0" becomes
                                // "fe80::1" and then "FE80::1".
                                int p = hostAddress.indexOf('%');
                                if (p >= 0) {
                                    hostAddress = hostAddress.substring(0, p);
                                }
                                address = hostAddress.toUpperCase();
                                // IPV4取第一个非回环地址，IPV6取最后一个，
                                // 所以这里无需打断循环
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonLogUtils.Log.d(Resources.get(new byte[]{},
                    new byte[]{}), Resources.get(new byte[]{},
                    new byte[]{}) + ex.getMessage());
        } catch (Error e) {
            CommonLogUtils.Log.d(Resources.get(new byte[]{},
                    new byte[]{}), Resources.get(new byte[]{},
                    new byte[]{}) + e.getMessage());
        }
        return address;
    }

    /**
     * 获取本地ipv4地址
     *
     * @return String
     */
    public static String getClientIp() {
        return getIpAddress(true);
    }

    /**
     * Reads the current Wi-Fi connection's address as a packed int and formats it.
     */
    private static String getWifiIp() {
        WifiManager wifiManager = (WifiManager) sContext.getSystemService(Resources.get(new byte[]{},
                new byte[]{}));
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return intIP2StringIP(ip);
    }

    /**
     * The int holds the first octet in its lowest byte: 0x0100A8C0 gives 192, 168, 0, 1 in that
     * order, joined by the separator string; masking with 255 undoes the sign extension of >> for
     * octets above 127.
     */
    private static String intIP2StringIP(int ip) {
        return (ip & 255) + Resources.get(new byte[]{}, new byte[]{})
                + (ip >> 8 & 255) + Resources.get(new byte[]{}, new byte[]{})
                + (ip >> 16 & 255) + Resources.get(new byte[]{}, new byte[]{})
                + (ip >> 24 & 255);
    }

    /**
     * Uses the same interface scan as getClientIp, in IPv6 mode.
     */
    public static String getIpV6() {
        return getIpAddress(false);
    }

    /**
     * 手机/pad生产厂商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }


    /**
     * 手机/pad型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }


    /**
     * 系统版本号
     */
    public static String getOsVersion() {
        // The API level as text, e.g. "33", not the release name.
        return "" + Build.VERSION.SDK_INT;
    }


    /**
     * 系统语言
     */
    public static String getOsLanguage() {
        final Locale locale;
        // From Android N the first entry of the user's locale list is used, which can differ from
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Language code, separator string, then country code; the country may be empty for a
        // language-only locale.
        return locale.getLanguage() + Resources.get(new byte[]{}, new byte[]{}) + locale.getCountry();
    }

    /**
     * 从WebView默认UserAgent中获取OS版本号
     */
    public static String getWebOsVersion() {
        // Reads the default WebView user agent and returns the first regex match with one
        // substring removed, or null when there is no user agent or no match.
        String userAgent = WebSettings.getDefaultUserAgent(Component.getApplication());
        if (userAgent == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(
                Resources.get(new byte[]{},
                        new byte[]{})).matcher(userAgent);
        if (matcher.find()) {
            return matcher.group()
                    .replace(Resources.get(new byte[]{},
                            new byte[]{}), "");
        }
        return null;
    }

    // 是否Root
    private static boolean mIsRoot = false;

    /**
     * The result is cached only once it is true; a false result is recomputed on every call, which
     * reruns the file checks and the external command.
     */
    public static boolean isRoot() {
        if (!mIsRoot) {
            mIsRoot = checkRootMethod2() || checkRootMethod3();
        }
        return mIsRoot;
    }

    /**
     * Runs the checks in a fixed order and returns the number of the first one that matches, or 0
     * when none match or any check throws; code 15 calls getCarrier, so it can read the carrier
     * asset.
     */
    public static int getEmulatorType() {
        try {
            if (android.os.Build.FINGERPRINT.startsWith(Resources.get(new byte[]{},
                    new byte[]{})))
            {
                return 1;
            }
            if (android.os.Build.FINGERPRINT.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 2;
            }
            if (android.os.Build.FINGERPRINT.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 3;
            }
            if (android.os.Build.MODEL.toLowerCase()
                    .equals(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 4;
            }
            if (android.os.Build.MODEL.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 5;
            }
            if (android.os.Build.MODEL.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 6;
            }
            if (android.os.Build.MODEL.toLowerCase()
                    .contains(Resources.get(new byte[]{}, new byte[]{})))
            {
                return 7;
            }
            if (android.os.Build.HARDWARE.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 8;
            }
            if (android.os.Build.HOST.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 9;
            }
            if (android.os.Build.MANUFACTURER.toLowerCase()
                    .contains(Resources.get(new byte[]{},
                            new byte[]{})))
            {
                return 12;
            }
            if (android.os.Build.PRODUCT.toLowerCase()
                    .equals(Resources.get(new byte[]{}, new byte[]{})))
            {
                return 13;
            }
            if (android.os.Build.BRAND.startsWith(Resources.get(new byte[]{}, new byte[]{})) &&
                    android.os.Build.DEVICE.startsWith(Resources.get(new byte[]{}, new byte[]{})))
            {
                return 14;
            }
            if (Resources.get(new byte[]{},
                    new byte[]{})
                    .equals(getCarrier()))
            {
                return 15;
            }
            return 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * True if any one of the nine listed paths exists on the file system.
     */
    private static boolean checkRootMethod2() {
        String[] path = {
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
                Resources.get(new byte[]{},
                        new byte[]{}),
        };
        for (String s : path) {
            if (!new File(s).exists()) {
                continue;
            }

            return true;
        }
        return false;
    }

    /**
     * Runs a two-part command and returns true if it prints at least one line; a failure to start
     * or read returns false, and the process is always destroyed in finally.
     */
    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            process = Runtime.getRuntime()
                    .exec(new String[]{Resources.get(new byte[]{},
                            new byte[]{}),
                            Resources.get(new byte[]{},
                                    new byte[]{})});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String s = in.readLine();
            return s != null;
        } catch (Throwable t) {

        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
}
