/*
 * Loads and caches the SDK's app config, its phone-area list and its language texts, and keeps the
 * saved copies on disk up to date. The getters look first in memory, then in a saved file, and for
 * phone areas and texts finally in a bundled asset. loadAppInfo gets the config from the network
 * and falls back to the saved copy. updateConfig applies that config and downloads a newer
 * phone-area list or language pack when the config's version numbers are higher. The fields are
 * shared state: the getters fill them lazily, and the download callbacks on the main thread
 * overwrite them.
 */
package com.yh.sdk.account.manager.impl;

import android.app.Activity;

import com.yh.sdk.account.api.AppInfoProvider;
import com.yh.sdk.account.manager.ConfigManager;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.LangText;
import com.yh.sdk.account.entity.PhoneArea;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountLogger;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util.NetworkUtils;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.net.RxHttp;
import com.yh.sdk.common.net.wrapper.callback.HttpObserver;
import com.yh.sdk.common.net.wrapper.exception.HttpCodeException;
import com.yh.sdk.common.util.FileUtils;
import com.yh.sdk.core.core.YHSDK;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManagerImpl implements AppInfoProvider, ConfigManager {

    public static final String TAG = "ConfigManagerImpl";
    /**
     * In-memory copies used by the getters and by updateConfig; each is replaced only after a
     * successful parse, and each replacement is also saved to its own file.
     */
    private AppInfo appInfo;
    private Activity activity;
    private PhoneArea phoneArea;
    private LangText langText;

    /**
     * Language texts and phone areas are loaded before loadAppInfo because updateConfig reads
     * langText's language map and both objects' versions. The outcome of this first config load is
     * ignored.
     */
    public ConfigManagerImpl() {
        activity = YHSDK.sharedInstance().getActivity();
        getLangText();
        getPhoneArea();
        loadAppInfo(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void fetchPhoneArea(AppInfo appInfo, InnerCallback<PhoneArea> getPhoneAreaCallback) {
        // The response is observed on the Android main thread, so the callback and the phoneArea
        // field write both happen there.
        RxHttp.get(appInfo.getAreaCode().getUrl()).toObservable(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<String>() {
            @Override
            public void onFailure(HttpCodeException e, int code, String message) {
                getPhoneAreaCallback.onFailure(code, message);
            }

            @Override
            public void onSuccess(String s) {
                PhoneArea phoneArea;
                try {
                    phoneArea = PhoneArea.fromJson(new JSONObject(s));
                } catch (JSONException e) {
                    getPhoneAreaCallback.onFailure(-1, "");
                    return;
                }
                // The version comes from the config rather than the downloaded JSON, because
                // updateConfig compares this stored number with the config's area-code version on
                // the next load.
                phoneArea.setVersion(appInfo.getAreaCode().getVersion());
                ConfigManagerImpl.this.phoneArea = phoneArea;
                saveObject(ConfigManagerImpl.this.phoneArea, StringDecoder.decode(new byte[]{}, new byte[]{}));
                getPhoneAreaCallback.onSuccess(ConfigManagerImpl.this.phoneArea);
            }
        });
    }

    private void updateConfig(AppInfo appInfo, InnerCallback<AppInfo> callback) {

        String newLanguage = appInfo.getLang();
        // If the config names a language missing from the local map, the new config is applied
        // only once that language's texts have been downloaded.
        if (!langText.getLangMap().containsKey(newLanguage)) {
            // Language pack not available locally: download it before applying the new config
            fetchLangText(appInfo, new InnerCallback<LangText>() {
                @Override
                public void onSuccess(LangText text) {
                    ConfigManagerImpl.this.appInfo = appInfo;
                    saveObject(ConfigManagerImpl.this.appInfo, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callback.onSuccess(appInfo);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // On failure, appInfo is neither stored nor saved, and the caller gets error
                    // -1301 with a localized message.
                    callback.onFailure(-1301, AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            });
        } else {

            this.appInfo = appInfo;

            saveObject(this.appInfo, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Each local version is compared with the config's version. For example, a stored area
            // version of 3 and a config version of 4 start a download; equal or higher local
            // versions keep the current data.
            int phoneAreaVersion = phoneArea.getVersion();
            int newPhoneAreaVersion = appInfo.getAreaCode().getVersion();
            int langTextVersion = langText.getVersion();
            int newLanguageVersion = appInfo.getLangText().getVersion();
            boolean shouldFetchPhoneArea = phoneAreaVersion < newPhoneAreaVersion;
            boolean shouldFetchLangText = langTextVersion < newLanguageVersion;

            // These refreshes run in the background with empty callbacks, and callback.onSuccess
            // below fires without waiting for them. Until a download finishes, the getters still
            // return the older data.
            if (shouldFetchPhoneArea) {
                fetchPhoneArea(appInfo, new InnerCallback<PhoneArea>() {
                    @Override
                    public void onSuccess(PhoneArea phoneArea) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
            if (shouldFetchLangText) {
                fetchLangText(appInfo, new InnerCallback<LangText>() {
                    @Override
                    public void onSuccess(LangText text) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
            callback.onSuccess(appInfo);
        }
    }

    @Override
    public PhoneArea getPhoneArea() {
        // Lookup order is memory, then the saved file, then the bundled asset, and the first
        // non-null result wins.
        if (phoneArea != null) return phoneArea;
        phoneArea = readObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (phoneArea != null) return phoneArea;
        try {
            String text = FileUtils.readStringFromIS(activity.getResources().getAssets().open(StringDecoder.decode(new byte[]{}, new byte[]{})));
            phoneArea = PhoneArea.fromJson(new JSONObject(text));
        } catch (Exception e) {
            AccountLogger.LOGGER.e(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
        return phoneArea;
    }

    @Override
    public void loadAppInfo(InnerCallback<AppInfo> callback) {
        // After the first successful load the cached config is returned without contacting the
        // network again.
        if (appInfo != null) {
            callback.onSuccess(appInfo);
            return;
        }
        NetworkUtils.fetchAppConfig(new InnerCallback<AppInfo>() {
            @Override
            public void onSuccess(AppInfo appInfo) {
                updateConfig(appInfo, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                // When the network request fails, the last saved config is applied instead; only
                // when no saved copy exists does the original error reach the caller.
                AppInfo localAppInfo = readObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (localAppInfo == null) {
                    callback.onFailure(code, msg);
                } else {
                    updateConfig(localAppInfo, callback);
                }
            }
        });
    }

    private void fetchLangText(AppInfo appInfo, InnerCallback<LangText> getLangTextCallback) {
        RxHttp.get(appInfo.getLangText().getUrl()).toObservable(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<String>() {
            @Override
            public void onFailure(HttpCodeException e, int code, String message) {
                getLangTextCallback.onFailure(code, message);
            }

            @Override
            public void onSuccess(String s) {
                LangText langText;
                try {
                    langText = LangText.fromJson(new JSONObject(s));
                } catch (JSONException e) {
                    // A JSON parse failure is reported as error -1301, and the previous langText
                    // stays in place.
                    getLangTextCallback.onFailure(-1301, AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    return;
                }
                langText.setVersion(appInfo.getLangText().getVersion());
                ConfigManagerImpl.this.langText = langText;
                saveObject(ConfigManagerImpl.this.langText, StringDecoder.decode(new byte[]{}, new byte[]{}));
                getLangTextCallback.onSuccess(ConfigManagerImpl.this.langText);
            }
        });
    }

    @Override
    public AppInfo getAppInfo() {
        // Unlike the other getters there is no bundled-asset fallback, so this returns null until
        // a config has been saved at least once.
        if (appInfo == null) {
            appInfo = readObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return appInfo;
    }

    private <T extends Serializable> void saveObject(T obj, String path) {
        // The file is created when it does not exist and then overwritten; the boolean write
        // result is only logged, so callers never learn of a failed save.
        File file = FileUtils.autoCreateIfNotExist(AccountUtils.getFilesDirPath(), path);
        boolean saveObject = FileUtils.saveObject(obj, file);
        AccountLogger.LOGGER.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + path + " " + saveObject);
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T readObject(String s) {
        // The cast is unchecked: T is inferred from the assignment target, so a file holding
        // another type fails with ClassCastException where the result is assigned.
        return (T) FileUtils.readObject(FileUtils.autoCreateIfNotExist(AccountUtils.getFilesDirPath(), s));
    }

    @Override
    public LangText getLangText() {
        if (langText != null) return langText;
        langText = readObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (langText != null) return langText;
        try {
            String text = FileUtils.readStringFromIS(activity.getResources().getAssets().open(StringDecoder.decode(new byte[]{}, new byte[]{})));
            langText = LangText.fromJson(new JSONObject(text));
        } catch (Exception e) {
            AccountLogger.LOGGER.e(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
        return langText;
    }
}
