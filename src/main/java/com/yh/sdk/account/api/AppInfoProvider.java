/*
 * Loads app configuration through a callback, then exposes it, along with phone-area and
 * language-text data, through synchronous getters.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.LangText;
import com.yh.sdk.account.entity.PhoneArea;
import com.yh.sdk.common.callback.InnerCallback;

public interface AppInfoProvider {
    void loadAppInfo(InnerCallback<AppInfo> callback);

    AppInfo getAppInfo();

    PhoneArea getPhoneArea();

    LangText getLangText();

}
