/*
 * Builds the common set of HTTP request headers. Header names are static strings resolved through
 * Resources.get when the class loads. getCommonHeaders pairs each name with a value taken from the
 * clock, a random token from getRandomUUID, device utilities or the shared YHSDK instance. Nothing
 * is cached, so each call gets a new map with a new date, nonce and trace id.
 */
package com.yh.sdk.core.net;

import com.yh.sdk.common.util.CipherUtils;
import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.core.Resources;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.util.DeviceInfoStore;
import com.yh.sdk.core.util.TimeUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class YHHttpHeaders {

    //authorization
    public static final String YH_AUTHORIZATION = Resources.get(new byte[]{}, new byte[]{});
    //客户端版本号
    public static final String YH_APP_VERSION = Resources.get(new byte[]{}, new byte[]{});
    //packageId
    public static final String YH_PACKAGE_ID = Resources.get(new byte[]{}, new byte[]{});
    //SDK版本号
    public static final String YH_SDK_VERSION = Resources.get(new byte[]{}, new byte[]{});
    //appId
    public static final String YH_APP_ID = Resources.get(new byte[]{}, new byte[]{});
    //设备 id
    public static final String YH_DEVICE_ID = Resources.get(new byte[]{}, new byte[]{});
    //UTC ISO8601 时间
    public static final String YH_DATE = Resources.get(new byte[]{}, new byte[]{});
    //每次请求生成一次的随机值, base64 编码
    public static final String YH_NONCE = Resources.get(new byte[]{}, new byte[]{});
    //每次请求生成一次的 trace id
    public static final String YH_TRACE_ID = Resources.get(new byte[]{}, new byte[]{});
    //平台信息
    public static final String YH_PLATFORM = Resources.get(new byte[]{}, new byte[]{});
    //设备型号
    public static final String YH_MODEL = Resources.get(new byte[]{}, new byte[]{});
    //packageName
    public static final String YH_PACKAGE_NAME = Resources.get(new byte[]{}, new byte[]{});

    public static final String YH_META_LANG = Resources.get(new byte[]{}, new byte[]{});
    public static final String YH_META_REGION = Resources.get(new byte[]{}, new byte[]{});
    /**
     * Description:构造公共头部信息
     */
    public static Map<String,String> getCommonHeaders(){
        // Each call builds a new HashMap, so a caller can add or replace entries without touching
        // another request's headers. App id, language and region are read from
        // YHSDK.sharedInstance() at call time.
        Map<String, String> map = new HashMap<>();

        map.put(YH_DATE, TimeUtils.getRealNowUTCISO8601Time());
        // Nonce and trace id come from two separate getRandomUUID calls, so each is its own random
        // value.
        map.put(YH_NONCE,getRandomUUID());
        map.put(YH_TRACE_ID, getRandomUUID());
        map.put(YH_PLATFORM, PLATFORM_TYPE);
        map.put(YH_PACKAGE_NAME, DeviceUtils.getPackageName());
        map.put(YH_PACKAGE_ID, DeviceUtils.getPackageId());
        map.put(YH_APP_ID, YHSDK.sharedInstance().getAppId());


        map.put(YH_APP_VERSION, DeviceUtils.getAppVersionName());


        map.put(YH_MODEL, DeviceUtils.getDeviceModel());
        map.put(YH_DEVICE_ID, DeviceInfoStore.getRealDeviceId());


        map.put(YH_META_LANG, YHSDK.sharedInstance().getLang());
        map.put(YH_META_REGION, YHSDK.sharedInstance().getRegion());

        return map;
    }

    /**
     * Fills 16 bytes from a new SecureRandom and returns them through CipherUtils.base64Encode,
     * not in UUID format, giving 128 random bits per call.
     */
    private static String getRandomUUID(){
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return CipherUtils.base64Encode(bytes);
    }


    /**
     * Declared after getCommonHeaders but read only inside it, so it is set before any call can
     * use it.
     */
    public static final String PLATFORM_TYPE = Resources.get(new byte[]{}, new byte[]{});

}
