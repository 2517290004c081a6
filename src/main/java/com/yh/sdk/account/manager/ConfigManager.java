/*
 * Declares app configuration access: loadAppInfo delivers AppInfo through a callback, while the
 * three getters return their values directly.
 */
package com.yh.sdk.account.manager;

import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.LangText;
import com.yh.sdk.account.entity.PhoneArea;
import com.yh.sdk.common.callback.InnerCallback;

public interface ConfigManager {

    void loadAppInfo(InnerCallback<AppInfo> callback);

    AppInfo getAppInfo();

    PhoneArea getPhoneArea();

    LangText getLangText();
}
