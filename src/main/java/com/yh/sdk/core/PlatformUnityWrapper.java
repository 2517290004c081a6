/*
 * Bridges calls from the game side to the SDK. Each public static method logs the call in most
 * cases, then forwards it to a singleton or helper API such as YHSDK, DeviceUtils,
 * ConfigCenterApi, FileUploadApi, InAppReview, DynamicIcon, WebSocketManager or RxHttp. Getters
 * with a direct answer return it at once. Asynchronous operations return nothing and instead build
 * a JSON string in their callback, then pass it with a key from Resources.get to
 * UnityWrapper.sendMessage. Structured arguments arrive as JSON strings and are parsed with
 * GsonUtils.getObject before being handed on. The class keeps no state of its own; all shared
 * state lives in the singletons and registries it reaches.
 */
package com.yh.sdk.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.net.RxHttp;
import com.yh.sdk.common.net.wrapper.callback.HttpObserver;
import com.yh.sdk.common.net.wrapper.entity.Progress;
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;
import com.yh.sdk.common.net.wrapper.parse.YHResponse;
import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.common.util.GsonUtils;
import com.yh.sdk.common.util.MediaUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.api.IDataRegistry;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.core.backdownload.BackDownload;
import com.yh.sdk.core.core.cfc.ConfigBean;
import com.yh.sdk.core.core.cfc.ConfigCenterApi;
import com.yh.sdk.core.core.cfc.HookCloudDataRegistry;
import com.yh.sdk.core.core.dyicon.DynamicIcon;
import com.yh.sdk.core.core.fileup.FileUploadApi;
import com.yh.sdk.core.core.review.InAppReview;
import com.yh.sdk.core.core.utils.UtilsApi;
import com.yh.sdk.core.core.websocket.WebSocketManager;
import com.yh.sdk.core.spi.IChannelUnionService;
import com.yh.sdk.core.util.CoreLogUtils;
import com.yh.sdk.core.util.DeviceInfoStore;

import java.io.FileNotFoundException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static bridge methods with no fields, so every call reaches the underlying singleton
 * or API afresh and nothing is cached between calls.
 */
public class PlatformUnityWrapper {

    /**
     * The combined locale string goes to the YHSDK singleton unchanged; this method neither splits
     * nor validates it.
     */
    public static void setLocale(String combinedLocale) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{15, -7, -87, 60, 3, -70, 48, -4}, new byte[]{101, -108, -63, 82, 100, -58, 72, -103}));
        YHSDK.sharedInstance().setLocale(combinedLocale);
    }

    /**
     * The non-null promise comes only from YHSDK.getSystemLanguage; this method adds no fallback
     * value.
     */
    @NonNull
    public static String getSystemLanguage() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{65, 106, 20, 104, -60, -126, 49, -51}, new byte[]{46, 31, 102, 12, -83, -17, 82, -93}));
        return YHSDK.sharedInstance().getSystemLanguage();
    }

    /**
     * Like getSystemLanguage, this passes the YHSDK value through as it is, with no default of its
     * own.
     */
    @NonNull
    public static String getSystemCountry() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{98, -11, -37, 112, -52, 3, 29, -117}, new byte[]{4, -108, -76, 10, -67, 37, 116, -14}));
        return YHSDK.sharedInstance().getSystemCountry();
    }

    /**
     * Returns nothing directly. The value arrives later through the callback and is delivered by
     * sendMessage, so the caller must listen for the message rather than expect a return value.
     */
    public static void getOaid() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-23, -73, 44, 24, 122, -74, 12, -64}, new byte[]{-127, -60, 72, 122, 26, -44, 96, -80}));
        DeviceUtils.requestOaidAsync(new InnerCallback<String>() {
            @Override
            public void onFailure(int i, String str) {
                // The failure code i and message str are dropped, so the receiver gets only an
                // empty payload and cannot tell why the lookup failed.
                UnityWrapper.sendMessage(Resources.get(new byte[]{106, -107, -69, -29, 65, -33, -116, 86}, new byte[]{-98, -23, -37, -119, 44, -87, -12, 21}), "");
            }

            @Override
            public void onSuccess(String oaid) {
                // On success the raw identifier string is sent as the payload, not wrapped in
                // JSON.
                UnityWrapper.sendMessage(Resources.get(new byte[]{-98, 37, 109, 65, 80, 51, 11, 110}, new byte[]{-2, 89, 25, 45, 57, 71, 105, 10}), oaid);
            }
        });
    }


    /**
     * Reads the stored privacy flag synchronously from DeviceInfoStore, so it reflects the last
     * value written by onPrivacyStateChanged or elsewhere.
     */
    public static boolean getPrivacyState() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{35, 2, -101, -66, -119, 46, 27, -101}, new byte[]{66, 110, -11, -48, -31, 95, 119, -20}));
        return DeviceInfoStore.getPrivacyPolicyState();
    }

    /**
     * Persists the flag through DeviceInfoStore; getPrivacyState reads the same store afterwards.
     */
    public static void onPrivacyStateChanged(boolean agreed) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{65, -23, 18, -13, 37, -11, 74, -111}, new byte[]{46, -124, 125, -103, 74, -102, 45, -30}));
        DeviceInfoStore.setPrivacyPolicyState(agreed);
    }

    /**
     * Follows the same pattern as getOaid but uses requestGoogleIdAsync: the result comes only
     * through sendMessage, and on failure an empty payload is sent.
     */
    public static void getGoogleId() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-44, -105, 15, -74, 39, -27, -103, -28}, new byte[]{-76, -10, 109, -36, 73, -119, -28, -123}));
        DeviceUtils.requestGoogleIdAsync(new InnerCallback<String>() {
            @Override
            public void onFailure(int i, String str) {
                // As in getOaid, the error code and message are discarded here.
                UnityWrapper.sendMessage(Resources.get(new byte[]{63, 114, 112, 37, -38, 18, 104, 101}, new byte[]{90, 21, 53, 79, -72, 124, 13, 19}), "");
            }

            @Override
            public void onSuccess(String oaid) {
                UnityWrapper.sendMessage(Resources.get(new byte[]{-105, 40, 34, -70, 25, 33, 87, 50}, new byte[]{-25, 88, 94, -42, 117, 67, 63, 86}), oaid);
            }
        });

    }

    /**
     * isEU is passed straight to UtilsApi.getIp; this method does not interpret it, and the
     * outcome is reported only through sendMessage.
     */
    public static void getIpConfig(boolean isEU) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-83, 0, 78, 1, -53, 117, 71, -73}, new byte[]{-125, 96, 34, 97, -85, 17, 37, -43}));
        UtilsApi.getIp(isEU, new InnerCallback<JSONObject>() {
            @Override
            public void onFailure(int i, String str) {
                // Builds the error payload from the code i and the message str. A JSONException
                // would leave a partly filled object, which is still sent.
                JSONObject errJson = new JSONObject();
                try {
                    errJson.put(Resources.get(new byte[]{-87, -18, 83, -92, 69, -109, -53, 96}, new byte[]{-59, -111, 40, -127, 32, -23, -89, 14}), i);
                    errJson.put(Resources.get(new byte[]{101, -66, -54, -26, 110, 4, 46, -47}, new byte[]{15, -32, -118, -104, 3, 46, 78, -76}), str);
                } catch (Exception ignore) {
                }

                UnityWrapper.sendMessage(Resources.get(new byte[]{125, 9, 48, -91, 30, -2, -100, -113}, new byte[]{29, 119, 68, -59, 112, -117, -41, -4}), errJson.toString());
            }

            @Override
            public void onSuccess(JSONObject data) {
                // On success the payload holds a code of 0 and the returned JSONObject, put as a
                // nested object so that toString emits it as JSON rather than as a quoted string.
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put(Resources.get(new byte[]{75, 35, 20, -31, -5, 45, -60, 115}, new byte[]{43, 69, 113, -109, -102, 67, -94, 29}), 0);
                    resultJson.put(Resources.get(new byte[]{101, -66, -54, -26, 110, 4, 46, -47}, new byte[]{15, -32, -118, -104, 3, 46, 78, -76}), data);
                } catch (JSONException e) {
                    // ignore
                }
                UnityWrapper.sendMessage(Resources.get(new byte[]{54, -52, -49, -120, -19, -64, 91, 88}, new byte[]{76, -87, -93, -37, -106, -83, 53, 35}), resultJson.toString());
            }
        });
    }

    @NonNull
    public static String getVisitorId() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{16, 23, -7, -110, 10, -126, -20, 14}, new byte[]{97, 68, -99, -8, 100, -18, -98, 106}));
        return YHSDK.sharedInstance().getVisitorId();
    }

    /**
     * Returns silently, with no message, when the key or urls is empty, when urls does not parse
     * (getObject gives null), or when it parses to an empty array. For example, "[]" stops here,
     * while a non-empty array, an object or a bare string goes on.
     */
    public static void setBaseUrl(@NonNull String apiSiteKey, @NonNull String urls) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{60, -122, -10, -43, -80, -71, -37, -81}, new byte[]{83, -28, -109, -73, -44, -45, -80, -59}));

        if (TextUtils.isEmpty(apiSiteKey) || TextUtils.isEmpty(urls)) {
            return;
        }
        JsonElement jsonElement = GsonUtils.getObject(urls, JsonElement.class);
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonArray() && jsonElement.getAsJsonArray().isEmpty()) {
            return;
        }
        // The registry is looked up by interface plus a name. Only the HookCloudDataRegistry
        // implementation has setBaseUrl, so a null result or any other implementation makes the
        // call a silent no-op.
        IDataRegistry hookCloudDataRegistry = ServiceManager.get(IDataRegistry.class, Resources.get(new byte[]{66, -91, -116, 54, 66, 44, 125, -59}, new byte[]{55, -121, -31, 88, 47, 73, 16, -86}));
        if (hookCloudDataRegistry instanceof HookCloudDataRegistry) {
            ((HookCloudDataRegistry) hookCloudDataRegistry).setBaseUrl(apiSiteKey, jsonElement);
        }
    }

    /**
     * Does nothing when no IChannelUnionService is registered. unionParams is parsed into an
     * org.json JSONObject, and whatever getObject yields, including null for null or bad input, is
     * passed on.
     */
    public static void setChannelUnionInfo(@NonNull String key, @Nullable String unionParams) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-45, -117, -6, -44, -47, -4, 29, -56}, new byte[]{-79, -56, -92, -92, -95, -36, 99, -101}));
        IChannelUnionService channelUnionService = ServiceManager.get(IChannelUnionService.class);
        if (channelUnionService == null) {
            return;
        }
        channelUnionService.setChannelUnionInfo(key, GsonUtils.getObject(unionParams, JSONObject.class));
    }

    /**
     * Returns null unless both the ConfigBean and its data parsed as a JsonObject exist. Otherwise
     * it returns one JSON string with the success count, update time, config id, version and url
     * as scalar fields, and the parsed data nested as an object.
     */
    @Nullable
    public static String getConfigData(@NonNull String configKey) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{29, 89, -123, -40, -1, -15, 44, -44}, new byte[]{114, 52, -11, -78, -114, -67, 67, -87}));
        ConfigBean configInfo = ConfigCenterApi.getConfig(configKey);
        // The data is parsed before the null check on configInfo, so parsing happens even when
        // null is finally returned.
        JsonObject configData = GsonUtils.getObject(ConfigCenterApi.getData(configKey), JsonObject.class);
        if (configInfo == null) {
            return null;
        }
        if (configData == null) {
            return null;
        }

        JsonObject configObj = new JsonObject();
        configObj.addProperty(Resources.get(new byte[]{18, 71, 68, 71, 67, -111, -66, 54}, new byte[]{123, 42, 43, 41, 48, -14, -37, 66}), configInfo.get_successCount());
        configObj.addProperty(Resources.get(new byte[]{-123, -51, 74, 5, -6, 75, 51, 22}, new byte[]{-15, -96, 61, 117, -100, 41, 87, 102}), configInfo.getUpdateTime());
        configObj.addProperty(Resources.get(new byte[]{-28, -59, -86, 21, 8, 116, -75, 95}, new byte[]{-112, -116, -59, 121, 101, 20, -56, 27}), configInfo.getConfigId());
        configObj.addProperty(Resources.get(new byte[]{43, 78, -93, -66, 75, -89, 105, -49}, new byte[]{95, 35, -53, -34, 25, -58, 12, -91}), configInfo.getVersion());
        configObj.addProperty(Resources.get(new byte[]{99, -25, 110, -34, 43, 31, 112, -25}, new byte[]{11, -98, 30, -76, 77, 107, 30, -105}), configInfo.getUrl());
        configObj.add(Resources.get(new byte[]{-15, -65, 28, 62, 24, 24, -3, 24}, new byte[]{-89, -56, 124, 90, 117, 119, -112, 116}), configData);


        return configObj.toString();
    }

    /**
     * data is parsed into a JsonObject, which is null if parsing fails, and passed on as it is.
     * The outcome arrives only through sendMessage.
     */
    public static void updateConfig(@NonNull String configKey, @NonNull String data) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-38, -76, 103, -16, 84, 8, 56, 31}, new byte[]{-72, -47, 29, -102, 33, 116, 82, 111}));

        JsonObject dataObj = GsonUtils.getObject(data, JsonObject.class);
        ConfigCenterApi.updateConfigData(configKey, dataObj, new InnerCallback<ConfigBean>() {
            @Override
            public void onFailure(int code, @NonNull String msg) {
                // The failure payload carries only the code; msg is not included.
                JsonObject errorObj = new JsonObject();
                errorObj.addProperty(Resources.get(new byte[]{-90, -74, -47, 74, -28, -49, 9, 46}, new byte[]{-58, -66, -67, 62, -127, -83, 124, 78}), code);
                UnityWrapper.sendMessage(Resources.get(new byte[]{40, -108, -87, -52, 7, 112, 66, -7}, new byte[]{72, -125, -57, -96, 108, 30, 55, -103}), errorObj.toString());
            }

            @Override
            public void onSuccess(@NonNull ConfigBean data) {
                // The success payload is a code of 0 plus a nested object with four fields: update
                // time, config id, version and url. Unlike getConfigData, it carries neither the
                // success count nor the data itself.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(Resources.get(new byte[]{127, -74, -5, -98, 102, -27, -45, -102}, new byte[]{31, -66, -105, -18, 5, -121, -66, -2}), 0);
                JsonObject configObj = new JsonObject();
                configObj.addProperty(Resources.get(new byte[]{87, -106, -24, -32, 17, 0, 77, 83}, new byte[]{39, -77, -120, -120, 126, 100, 63, 13}), data.getUpdateTime());
                configObj.addProperty(Resources.get(new byte[]{38, -93, 115, -33, 28, -15, -107, -82}, new byte[]{70, -46, 29, -77, 112, -105, -8, -22}), data.getConfigId());
                configObj.addProperty(Resources.get(new byte[]{-87, -75, -38, -69, -65, 62, -82, -92}, new byte[]{-55, -36, -76, -49, -53, 96, -61, -54}), data.getVersion());
                configObj.addProperty(Resources.get(new byte[]{-4, -47, -53, -90, -97, -7, -19, -28}, new byte[]{-100, -102, -68, -52, -46, -107, -105, -108}), data.getUrl());
                jsonObject.add(Resources.get(new byte[]{-72, 90, 33, -40, 121, 100, 26, -49}, new byte[]{-48, 68, 3, -82, 8, 72, 29, -69}), configObj);
                UnityWrapper.sendMessage(Resources.get(new byte[]{-34, 92, -52, 117, 89, -9, -51, -2}, new byte[]{11, -117, 115, 123, -12, -65, 110, 34}), jsonObject.toString());
            }
        });

    }

    /**
     * The parsed object, null if data is not a JSON object, is handed to
     * ConfigCenterApi.setSuperProperties without checks.
     */
    public static void registerConfigProperties(@NonNull String data) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{120, -98, -46, 75, -6, 102, 74, -75}, new byte[]{13, -58, -77, 63, -105, 21, 47, -33}));
        JsonObject dataObj = GsonUtils.getObject(data, JsonObject.class);
        ConfigCenterApi.setSuperProperties(dataObj);
    }

    /**
     * Forwards to InAppReview; no result is sent back from this class.
     */
    public static void openInAppReview() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{74, 72, 18, 47, -26, -34, 7, -127}, new byte[]{57, 109, 103, 113, -118, -92, 101, -61}));
        InAppReview.openInAppReview();
    }

    /**
     * Forwards to the policy-aware variant in InAppReview; as with openInAppReview, nothing is
     * reported back here.
     */
    public static void openInAppReviewWithPolicy() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{96, -100, -116, 9, 61, -105, 8, -77}, new byte[]{1, -22, -25, 109, 93, -21, 98, -3}));
        InAppReview.openInAppReviewWithPolicy();
    }

    /**
     * Forwards to InAppReview.preInAppReview, with no result returned or sent.
     */
    public static void preInAppReview() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-87, 83, 6, -117, -110, -93, -123, -38}, new byte[]{-35, 36, 102, -21, -45, -63, -55, -76}));
        InAppReview.preInAppReview();
    }


    /**
     * Unlike most entry points this does not log. Each call returns a new BackDownloadUnityWrapper
     * that the caller keeps to drive the download. config is parsed into BackDownload.Config and
     * may be null when it does not parse.
     */
    @NonNull
    public static BackDownloadUnityWrapper requestDownload(String url, String saveFileDir, String config) {
        return new BackDownloadUnityWrapper(url, saveFileDir, GsonUtils.getObject(config, BackDownload.Config.class));
    }

    /**
     * mediaType is compared case-insensitively with a fixed string from Resources.get. A match
     * selects IMAGE; anything else, including null (equalsIgnoreCase returns false), selects
     * VIDEO.
     */
    public static void saveMediaToPhotosAlbum(String filePath, String mediaType) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{}, new byte[]{}));
        MediaUtils.MediaType type = Resources.get(new byte[]{}, new byte[]{}).equalsIgnoreCase(mediaType)
                ? MediaUtils.MediaType.IMAGE : MediaUtils.MediaType.VIDEO;
        // The top activity from Component.ActivityManager is used for the copy. The callback gets
        // a result with isSuccess, getOrNull and exceptionOrNull, and sends exactly one message
        // per call.
        MediaUtils.copyToAlbumJava(Component.ActivityManager.getTopActivity(), filePath, type, result -> {
            JsonObject resultJson = new JsonObject();
            // -1: missing permission, -2: denied permission, -3: file not found, -4: other error
            Integer unknownErrorCode = -4;
            // A success that carries a null Uri is still reported as the generic error -4, so a
            // code of 0 always comes with a Uri string.
            if (result.isSuccess()) {
                Uri uri = result.getOrNull();
                if (uri != null) {
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), 0);
                    JsonObject dataObj = new JsonObject();
                    dataObj.addProperty(Resources.get(new byte[]{}, new byte[]{}), uri.toString());
                    resultJson.add(Resources.get(new byte[]{}, new byte[]{}), dataObj);
                } else {
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), unknownErrorCode);
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), Resources.get(new byte[]{}, new byte[]{}));
                }
            } else {
                // Known failures map to fixed codes: missing permission is -1, denied permission
                // is -2 and a missing file is -3. Any other Throwable, or none, falls back to -4
                // with its message, or with a fixed string when the throwable is null.
                Throwable throwable = result.exceptionOrNull();
                if (throwable instanceof MediaUtils.MissingPermissionException) {
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), -1);
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), throwable.getMessage());
                } else if (throwable instanceof MediaUtils.DeniedPermissionException) {
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), -2);
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), throwable.getMessage());
                } else if (throwable instanceof FileNotFoundException) {
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), -3);
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), throwable.getMessage());
                } else {
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}), unknownErrorCode);
                    resultJson.addProperty(Resources.get(new byte[]{}, new byte[]{}),
                            throwable != null ? throwable.getMessage() : Resources.get(new byte[]{}, new byte[]{}));
                }
            }
            UnityWrapper.sendMessage(Resources.get(new byte[]{}, new byte[]{}), resultJson.toString());
            // The lambda must return a value for the callback type, so it returns null after
            // sending.
            return null;
        });
    }


    /**
     * Returns DeviceUtils.getPackageId directly; the non-null promise comes from that helper.
     */
    @NonNull
    public static String getPackageId() {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-72, 79, 107, -92, 117, -15, -115, 19}, new byte[]{-43, 102, 11, -62, 64, -111, -8, 91}));
        return DeviceUtils.getPackageId();
    }

    /**
     * Not logged. The name is read from DynamicIcon at call time.
     */
    @NonNull
    public static String getCurrentAppIconName() {
        return DynamicIcon.getCurrentAppIconName();
    }

    /**
     * The payload is fixed, with a code of 0 and a fixed message. It does not depend on anything
     * changeAppIcon does, so 0 only means the call returned without throwing.
     */
    public static void changeAppIcon(@NonNull String iconName) {
        DynamicIcon.changeAppIcon(iconName);
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty(Resources.get(new byte[]{-82, -56, -98, 26, 28, 32, -37, -52}, new byte[]{-56, -88, -24, 118, 122, 79, -71, -35}), 0);
        resultJson.addProperty(Resources.get(new byte[]{-60, -90, 115, -15, -47, -93, -9, 68}, new byte[]{-82, -119, 29, -103, -94, -61, -120, 40}), Resources.get(new byte[]{}, new byte[]{}));
        UnityWrapper.sendMessage(Resources.get(new byte[]{84, 83, -58, -12, -92, -41, -82, 50}, new byte[]{58, 38, -92, -106, -55, -77, -57, 92}), resultJson.toString());
    }

    /**
     * 连接WebSocket
     *
     * @param socketId 链接id
     * @param url      url连接
     */
    public static void connectWebSocket(int socketId, String url) {
        // socketId is how WebSocketManager keys the connection; messages from the socket are not
        // handled in this method.
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-71, -113, 10, 29, 88, 66, 28, 49}, new byte[]{-44, -25, 65, 83, 34, 40, 78, 86}));
        WebSocketManager.sharedInstance().connect(socketId, url);
    }

    /**
     * Builds a new callback for each upload; both upload entry points use it, so their messages
     * share one shape. Every payload carries the request id, so the receiver can tell concurrent
     * uploads apart.
     */
    @NonNull
    private static FileUploadApi.Callback getUploadFileCallback() {
        return new FileUploadApi.Callback() {
            @Override
            public void onProgress(String requestId, Progress progress) {
                // A progress message holds the request id, current size and total size, taken from
                // the Progress object at each report.
                JsonObject progressJson = new JsonObject();
                progressJson.addProperty(Resources.get(new byte[]{24, -77, 39, 14, 68, 44, 123, -12}, new byte[]{112, -41, 78, 126, 46, 94, 26, -53}), requestId);
                progressJson.addProperty(Resources.get(new byte[]{-115, -71, -99, 23, -125, 8, 81, -49}, new byte[]{-29, -49, -19, 101, -19, 124, 63, -88}), progress.getCurrentSize());
                progressJson.addProperty(Resources.get(new byte[]{109, -123, -16, -82, 119, -23, 41, 114}, new byte[]{13, -22, -112, -56, 1, -109, 77, 6}), progress.getTotalSize());
                UnityWrapper.sendMessage(Resources.get(new byte[]{22, -82, 36, -59, -34, -12, 107, 93}, new byte[]{116, -62, 72, -93, -70, -100, 9, 63}), progressJson.toString());
            }

            @Override
            public void onSuccess(String requestId, YHResponse<JSONObject> result) {
                // The whole YHResponse is serialised with Gson and parsed back into a tree so the
                // request id can be added. If the result is not a JSON object, it is sent without
                // the id.
                JsonElement jsonElement = JsonParser.parseString(GsonUtils.toJson(result));
                if (jsonElement.isJsonObject()) {
                    jsonElement.getAsJsonObject().addProperty(Resources.get(new byte[]{-84, -42, 24, -11, 41, -21, -28, 28}, new byte[]{-60, -72, 116, -97, 72, -113, -122, 110}), requestId);
                }
                UnityWrapper.sendMessage(Resources.get(new byte[]{42, 27, -127, -82, -79, 123, 47, -64}, new byte[]{66, 105, -21, -64, -64, 27, 91, -86}), jsonElement.toString());
            }

            // A cancel sends no message, so after cancelUploadFile the receiver hears nothing more
            // about that request.
            @Override
            public void onCancel(String requestId, int code, @NonNull String msg) {
                // ignore
            }

            @Override
            public void onFailure(String requestId, @NonNull HttpCodeException httpCodeException, int code, @NonNull String msg) {
                // The failure payload is a YHResponse built from the code and msg only; the
                // HttpCodeException itself is not serialised.
                JsonElement jsonElement = JsonParser.parseString(GsonUtils.toJson(new YHResponse<>(code, msg)));
                if (jsonElement.isJsonObject()) {
                    jsonElement.getAsJsonObject().addProperty(Resources.get(new byte[]{-9, -53, -120, 50, -56, 36, -76, 110}, new byte[]{-103, -95, -26, 66, -85, 64, -40, 1}), requestId);
                }
                UnityWrapper.sendMessage(Resources.get(new byte[]{-91, -84, -5, -44, -122, 29, -35, -108}, new byte[]{-53, -30, -99, -72, -21, 113, -70, -8}), jsonElement.toString());
            }
        };
    }

    /**
     * bytes holds every file end to end, and lengths gives each file's size in order. For example,
     * lengths {3, 5} yields bytes[0..2] and bytes[3..7], so bytes needs at least 8 elements,
     * otherwise arraycopy throws IndexOutOfBoundsException. The identifier
     * FileUploadApi.uploadFile returns is passed back unchanged.
     */
    @NonNull
    public static String uploadFile(@NonNull byte[] bytes, @NonNull int[] lengths, @Nullable String config) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-32, -53, 94, -2, 91, 69, 21, -56}, new byte[]{-116, -82, 43, -106, 48, 49, 100, -92}));
        int index = 0;
        byte[][] fileBytes = new byte[lengths.length][];
        for (int i = 0; i < lengths.length; i++) {
            int length = lengths[i];
            // A negative length throws NegativeArraySizeException here, before any copy.
            fileBytes[i] = new byte[length];

            System.arraycopy(bytes, index, fileBytes[i], 0, lengths[i]);

            // index advances by each file's length, so the next slice starts right after the
            // current one.
            index += length;
        }
        // config is nullable; a null or unparseable string gives a null Config, which is handed to
        // FileUploadApi as it is.
        FileUploadApi.Config uploadConfig = GsonUtils.getObject(config, FileUploadApi.Config.class);
        return FileUploadApi.uploadFile(fileBytes, uploadConfig, getUploadFileCallback());
    }

    /**
     * The String array goes to the FileUploadApi.uploadFile overload that takes strings, with the
     * same config parsing and callback as the byte-array version.
     */
    @NonNull
    public static String uploadFileWithPath(@NonNull String[] fileBytes, @Nullable String config) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{39, 33, -4, -72, 93, -10, -59, -114}, new byte[]{79, 74, -100, -42, 48, -106, -93, -20}));
        FileUploadApi.Config uploadConfig = GsonUtils.getObject(config, FileUploadApi.Config.class);
        return FileUploadApi.uploadFile(fileBytes, uploadConfig, getUploadFileCallback());
    }

    /**
     * Forwards the request id to FileUploadApi; because the shared callback ignores onCancel, no
     * message follows.
     */
    public static void cancelUploadFile(@NonNull String requestId) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{-96, -104, 121, -98, 4, -90, 90, 53}, new byte[]{-42, -8, 12, -18, 35, -60, 63, 94}));
        FileUploadApi.cancelUploadFile(requestId);
    }

    /**
     * Posts fileBytes as a single multipart form part. The base URL comes from YHSDK.getUrl with a
     * fixed key, url is set on the request and the request is signed before it is built. The
     * outcome arrives only through sendMessage.
     */
    public static void uploadImage(@NonNull String url, @NonNull byte[] fileBytes) {
        CoreLogUtils.unityInvokeDebug(Resources.get(new byte[]{110, -32, 78, -78, 54, -4, -20, -115}, new byte[]{25, -127, 61, -38, 85, -104, -111, -29}));
        String yhVersion = YHSDK.sharedInstance().getUrl(Resources.get(new byte[]{24, -52, -85, -31, 3, 87, 50, -38}, new byte[]{117, -95, -52, -127, 100, 15, 93, -90}));

        RxHttp.postForm(url).setBaseUrl(yhVersion).sign(Resources.get(new byte[]{-55, -110, -61, 70, 31, -18, 2, -44}, new byte[]{-87, -7, -79, 8, 110, -97, 99, -6}))
                .addFormDataPart(
                        Resources.get(new byte[]{63, -30, -66, 26, -103, 27, 90, 102}, new byte[]{76, -111, -44, 100, -8, 118, 41, 29}),
                        Resources.get(new byte[]{-101, -7, 110, -124, 23, 58, 31, 8}, new byte[]{-19, -100, 14, -22, 113, 67, 107, 96}),
                        RequestBody.create(MediaType.get(Resources.get(new byte[]{17, 71, -19, 99, -26, 93, 88, 85}, new byte[]{126, 14, -109, 17, -101, 42, 59, 49})), fileBytes))
                .toObservableYHRes(JsonObject.class)
                .subscribe(new HttpObserver<YHResponse<JsonObject>>() {
                    @Override
                    public void onFailure(HttpCodeException e, int code, @NonNull String msg) {
                        // The failure payload carries the code and message from the HTTP layer.
                        JsonObject errorObj = new JsonObject();
                        errorObj.addProperty(Resources.get(new byte[]{31, 23, 33, 21, -72, -16, -110, -8}, new byte[]{-84, 113, 67, 71, -40, -41, -16, -87}), code);
                        errorObj.addProperty(Resources.get(new byte[]{-22, -23, -49, -64, -64, 10, 118, 43}, new byte[]{-122, -118, -70, -75, -13, 127, 3, 66}), msg);
                        UnityWrapper.sendMessage(Resources.get(new byte[]{-51, 37, 72, 123, -41, -90, -79, 49}, new byte[]{-11, 81, 47, 29, -72, -46, -38, 85}), errorObj.toString());
                    }

                    @Override
                    public void onSuccess(@NonNull YHResponse<JsonObject> data) {
                        // On success the entire YHResponse is serialised with Gson and sent as it
                        // is, without a separate code field added here.
                        UnityWrapper.sendMessage(Resources.get(new byte[]{-117, -75, -88, 2, -75, -3, -20, 2}, new byte[]{-23, -58, -59, 102, -42, -107, -77, 111}), GsonUtils.toJson(data));
                    }
                });
    }
}
