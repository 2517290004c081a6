package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.widget.CheckBox;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the ShanYan one-key login SDK (a sign-in service, not rebuilt; no served artifact). It answers as
 * the SDK does on a phone where one-key login is not available: init and opening the login page fail with
 * {@link #NOT_AVAILABLE}, so the account code falls back to its own login screens. Called members only.
 */
public class OneKeyLoginManager {

    /** What the SDK answers when the phone's carrier gives no number (no SIM, no mobile data). */
    public static final int NOT_AVAILABLE = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private CheckBox privacyCheckBox;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        privacyCheckBox = new CheckBox(context);
        listener.getInitStatus(NOT_AVAILABLE, "one-key login is not available on this device");
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void setActionListener(ActionListener listener) {
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, "one-key login is not available on this device");
    }

    public CheckBox getPrivacyCheckBox() {
        return privacyCheckBox;
    }

    public void setCheckBoxValue(boolean checked) {
        if (privacyCheckBox != null) privacyCheckBox.setChecked(checked);
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void finishAuthActivity() {
    }
}
