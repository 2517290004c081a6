/*
 * Singleton front end for the account SDK. Each call hands its work to the UI thread through
 * UiThreadUtils, then reports an event through EventReporter from the calling thread. Most calls
 * first ask the config manager to load app info, passing a package-private InnerCallback that
 * holds the caller's arguments. On success that callback forwards the arguments to the storage or
 * device manager from ManagerRegistry. On failure it passes the error code and message to the
 * caller's listener. The setters hand listeners to ServiceLocator, and the getters read the
 * storage manager on the calling thread.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.api.SdkController;
import com.yh.sdk.account.callback3.AntiaddictionListener;
import com.yh.sdk.account.callback3.CaptchaListener;
import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.callback3.OffUserInfoListener;
import com.yh.sdk.account.callback3.TaskListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.EventReporter;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.util.UiThreadUtils;

public class AccountFacade implements SdkController {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final AccountFacade INSTANCE = new AccountFacade();
    /**
     * Set by the first onDestroy call, so later calls return before posting or reporting anything.
     */
    private boolean started = false;

    public static AccountFacade getInstance() {
        return INSTANCE;
    }

    @Override
    public void setUserStore(OffUserInfoListener listener) {
        // The registration runs on the UI thread, so the store may not be set yet when this method
        // returns.
        UiThreadUtils.runOnUiThread(() -> {
            ServiceLocator.getInstance().setUserStore(listener);
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void setSettings(AntiaddictionListener listener) {
        UiThreadUtils.runOnUiThread(() -> {
            ServiceLocator.getInstance().setSettings(listener);
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void setSessionStore(TaskListener listener) {
        UiThreadUtils.runOnUiThread(() -> {
            ServiceLocator.getInstance().setSessionStore(listener);
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onStart() {
        UiThreadUtils.runOnUiThread(() -> {
            // After app info loads, LoginCallback calls the device manager's onResumed; a load
            // failure is ignored.
            ManagerRegistry.getConfigManager().loadAppInfo(new LoginCallback(AccountFacade.this));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onResume() {
        UiThreadUtils.runOnUiThread(() -> {
            // After app info loads, LogoutCallback calls the device manager's onDestroyed; a load
            // failure is ignored.
            ManagerRegistry.getConfigManager().loadAppInfo(new LogoutCallback(AccountFacade.this));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onDestroy() {
        if (started) {
            return;
        }

        UiThreadUtils.runOnUiThread(() -> {
            ManagerRegistry.getConfigManager();
        });

        started = true;
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void setLoginCallback(OffUserInfoCallback callback) {
        UiThreadUtils.runOnUiThread(() -> {
            // UserInfoCallback hands callback to the device manager's setLoginCallback, or reports
            // a load failure to it when it is non-null.
            ManagerRegistry.getConfigManager().loadAppInfo(new UserInfoCallback(this, callback));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void setIdentityCallback(IdCardListener callback) {
        UiThreadUtils.runOnUiThread(() -> {
            ManagerRegistry.getConfigManager().loadAppInfo(new LoginDialogCallback(this, callback));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void reset() {
        UiThreadUtils.runOnUiThread(() -> {
            // Runs the storage manager's init on the UI thread, with no app info load first.
            ManagerRegistry.getStorageManager().init();
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loginWithPhone(String userId, String token, String thirdUserId, OffUserInfoCallback listener) {
        UiThreadUtils.runOnUiThread(() -> {
            // TokenLoginCallback keeps these arguments and passes them, in the same order, to the
            // storage manager's loginWithPhone once app info loads.
            ManagerRegistry.getConfigManager().loadAppInfo(new TokenLoginCallback(AccountFacade.this, userId, token, thirdUserId, listener));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void requestPhoneCaptcha(String userId, String token, CaptchaListener listener) {
        UiThreadUtils.runOnUiThread(() -> {
            // AccountLoginCallback passes userId and token to the storage manager's
            // requestPhoneCaptcha after app info loads.
            ManagerRegistry.getConfigManager().loadAppInfo(new AccountLoginCallback(this, userId, token, listener));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void verifyIdentity(String name, String idCard, IdCardListener callback) {
        UiThreadUtils.runOnUiThread(() -> {
            // PhoneLoginCallback forwards name and idCard to the storage manager's verifyIdentity
            // once app info loads.
            ManagerRegistry.getConfigManager().loadAppInfo(new PhoneLoginCallback(this, name, idCard, callback));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean isRealNameVerified() {
        // The event is reported first, and the answer then comes straight from the storage manager
        // with no app info load.
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return ManagerRegistry.getStorageManager().isRealNameVerified();
    }

    @Override
    public void loadUserInfo(String offCode, JsonResultListener listener) {
        UiThreadUtils.runOnUiThread(() -> {
            // CodeLoginCallback forwards offCode to the storage manager's loadUserInfo after app
            // info loads.
            ManagerRegistry.getConfigManager().loadAppInfo(new CodeLoginCallback(this, offCode, listener));
        });
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public String getPrivacyPolicyUrl() {
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return ManagerRegistry.getStorageManager().getPrivacyPolicyUrl();
    }

    @Override
    public String getUserAgreementUrl() {
        EventReporter.reportEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return ManagerRegistry.getStorageManager().getUserAgreementUrl2();
    }
}
