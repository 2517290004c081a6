/*
 * Holds the login, logout and web-view identity callbacks in one process-wide singleton, so code
 * that sets a callback and code that later fires it share the same instance. Each callback is a
 * plain field with a getter and setter, and the last value set wins.
 */
package com.yh.sdk.account.manager;

import com.yh.sdk.account.callback.IdentityCallback;
import com.yh.sdk.account.callback.external.DefaultGeneralLoginCallback;
import com.yh.sdk.account.callback.external.DefaultGeneralLogoutCallback;
import com.yh.sdk.account.callback.external.GeneralLoginCallback;
import com.yh.sdk.account.callback.external.GeneralLogoutCallback;

public class GeneralCallbackManager {
    /**
     * Created when the class loads, so getInstance needs no lazy check or locking.
     */
    private static GeneralCallbackManager sInstance = new GeneralCallbackManager();
    /**
     * Login and logout start with default implementations, so their getters return non-null until
     * a setter is given null.
     */
    private GeneralLoginCallback mGeneralLoginCallback = new DefaultGeneralLoginCallback();
    private GeneralLogoutCallback mGeneralLogoutCallback = new DefaultGeneralLogoutCallback();
    /**
     * Has no default and stays null until setWebViewIdentityCallback is called, so its getter can
     * return null.
     */
    private IdentityCallback mWebViewIdentityCallback;

    public static GeneralCallbackManager getInstance() {
        return sInstance;
    }

    public GeneralLoginCallback getGeneralLoginCallback() {
        return mGeneralLoginCallback;
    }

    public void setGeneralLoginCallback(GeneralLoginCallback generalLoginCallback) {
        mGeneralLoginCallback = generalLoginCallback;
    }

    public GeneralLogoutCallback getGeneralLogoutCallback() {
        return mGeneralLogoutCallback;
    }

    public void setGeneralLogoutCallback(GeneralLogoutCallback generalLogoutCallback) {
        this.mGeneralLogoutCallback = generalLogoutCallback;
    }

    public IdentityCallback getWebViewIdentityCallback() {
        return mWebViewIdentityCallback;
    }

    public void setWebViewIdentityCallback(IdentityCallback webViewIdentityCallback) {
        mWebViewIdentityCallback = webViewIdentityCallback;
    }
}
