/*
 * Application subclass that, after the parent's onCreate, passes itself to YHPlatform so the SDK
 * starts together with the app.
 */
package com.yh.sdk.core;

import com.ace.gshell.AceApplication;

public class YHApplication extends AceApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        YHPlatform.onAppCreate(this);
    }
}
