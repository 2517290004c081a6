/*
 * Backs the public SDK calls by checking input locally, then delegating to ManagerRegistry's core
 * manager with null for the subscriptions container. Checks use String.matches against regexes
 * from the config manager's AppInfo. The first failure goes to the listener as a negative code
 * with a StringDecoder message, and nothing is sent. When all checks pass, the public listener is
 * wrapped in a callback2 adapter that is given to the core manager.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.util.EventTrackUtils;
import android.text.TextUtils;

import com.yh.sdk.account.api.SdkFacade;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.callback2.CaptchaCallback;
import com.yh.sdk.account.callback2.RealNameCallback;
import com.yh.sdk.account.callback2.UserInfoCallback;
import com.yh.sdk.account.callback3.CaptchaListener;
import com.yh.sdk.account.callback3.IdCardListener;
import com.yh.sdk.account.callback3.JsonResultListener;
import com.yh.sdk.account.callback3.OffUserInfoCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.AppUrl;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.aggaccount.bean.UserInfoData;
import com.yh.sdk.common.callback.InnerCallback;

public class SdkFacadeImpl implements SdkFacade {
    public static final String EMPTY = "";

    @Override
    public void init() {
        ManagerRegistry.getCoreManager().clearSession();
    }

    @Override
    public boolean isRealNameVerified() {
        UserStore userStore = ManagerRegistry.getUserManager();
        UserInfoData user = userStore.getCurrentUser();
        // True only when a current user exists, is non-null, has a real name and has non-zero game
        // time, which is the reverse of clearSession's re-verify test.
        return userStore.hasCurrentUser()
                && user != null
                && user.hasRealName()
                && user.getGameTime() != 0 ;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        // Returns an empty string when the app info or its URL object is missing; otherwise
        // returns whatever AppUrl holds.
        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        if (appInfo == null) return "";
        AppUrl appUrl = appInfo.getUrl();
        if (appUrl == null) return "";
        return appUrl.getPrivacyPolicyUrl();
    }

    @Override
    public String getUserAgreementUrl2() {
        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        if (appInfo == null) return "";
        if (appInfo.getUrl() == null) return "";
        return appInfo.getUrl().getUserAgreementUrl();
    }

    @Override
    public void loginWithPhone(String account, String phone, String captcha, OffUserInfoCallback listener) {
        UserStore userStore = ManagerRegistry.getUserManager();
        // Checks run in a fixed order and stop at the first failure: no current user gives -1303,
        // a null user -1302, an empty account -1202, a bad phone -1201 and a bad captcha -1203.
        if (!userStore.hasCurrentUser()) {
            listener.onError(-1303,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        OffUserInfo user = userStore.getCurrentUser();
        if (user == null) {
            listener.onError(-1302,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();

        if (TextUtils.isEmpty(account)) {
            listener.onError(-1202,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // String.matches needs the whole phone string to match, so a number with a trailing space
        // is rejected with -1201 even if its digits fit.
        if (TextUtils.isEmpty(phone) || !phone.matches(appInfo.getRegex().getPhoneRegex())) {
            listener.onError(-1201,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (TextUtils.isEmpty(captcha) || !captcha.matches(appInfo.getRegex().getCaptchaRegex())) {
            listener.onError(-1203,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        UserInfoCallback loginHandler = new UserInfoCallback();
        loginHandler.setListener(listener);
        // The arguments go to updatePhone in the same order, with listener attached to the
        // UserInfoCallback given as callback.
        ManagerRegistry.getCoreManager().updatePhone(account, phone, captcha, null, loginHandler);
    }

    @Override
    public void verifyIdentity(String fullName, String idCard, IdCardListener listener) {
        UserStore userStore = ManagerRegistry.getUserManager();
        // Uses the same user checks as loginWithPhone. Each failure is also tracked with
        // trackRealnameAuthFail under the code sent to the listener, with -1205 for the name and
        // -1206 for the ID number.
        if (!userStore.hasCurrentUser()) {
            listener.onError(-1303,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            EventTrackUtils.trackRealnameAuthFail(-1303);
            return;
        }
        OffUserInfo user = userStore.getCurrentUser();
        if (user == null) {
            listener.onError(-1302,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            EventTrackUtils.trackRealnameAuthFail(-1302);
            return;
        }

        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();

        if (TextUtils.isEmpty(fullName) || !fullName.matches(appInfo.getRegex().getNameRegex())) {
            listener.onError(-1205,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            EventTrackUtils.trackRealnameAuthFail(-1205);
            return;
        }

        if (TextUtils.isEmpty(idCard) || !idCard.matches(appInfo.getRegex().getIdNumRegex())) {
            listener.onError(-1206,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            EventTrackUtils.trackRealnameAuthFail(-1206);
            return;
        }
        RealNameCallback callback = new RealNameCallback();

        callback.setListener(listener);
        IdCard idCardEntity = new IdCard();
        idCardEntity.setName(fullName);
        idCardEntity.setIdNum(idCard);
        ManagerRegistry.getCoreManager().verifyIdCard(idCardEntity,null, callback);
    }

    @Override
    public void requestPhoneCaptcha(String account, String phone, CaptchaListener listener) {
        AppInfo appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        // Unlike the other requests, this one needs no current user; it checks only for an empty
        // account (-1202) and a phone that fails the regex (-1201).
        if (TextUtils.isEmpty(account)) {
            listener.onError(-1202,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (TextUtils.isEmpty(phone) || !phone.matches(appInfo.getRegex().getPhoneRegex())) {
            listener.onError(-1201,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        final CaptchaCallback callback = new CaptchaCallback();
        callback.setListener(listener);
        // On success the result goes through CaptchaCallback first, and then a captcha send
        // success is tracked with the phone; failures are only forwarded.
        ManagerRegistry.getCoreManager().requestCaptcha(account, phone, null, new InnerCallback<CaptchaEntity>() {
            @Override
            public void onSuccess(CaptchaEntity obj) {
                callback.onSuccess(obj);
                EventTrackUtils.trackCaptchaSendSuccess(phone);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void loadUserInfo(String safeToken, JsonResultListener callbackArm) {
        UserStore userStore = ManagerRegistry.getUserManager();
        if (!userStore.hasCurrentUser()) {
            callbackArm.onError(-1303,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        OffUserInfo user = userStore.getCurrentUser();
        if (user == null) {
            callbackArm.onError(-1302,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Fully qualified because the simple name OffUserInfoCallback refers to the imported
        // callback3 type.
        com.yh.sdk.account.callback2.OffUserInfoCallback casted = new com.yh.sdk.account.callback2.OffUserInfoCallback();
        casted.setListener(callbackArm);
        // safeToken is passed in uploadUserExtra's string slot next to the current user.
        ManagerRegistry.getCoreManager().uploadUserExtra(user, safeToken, null, casted);
    }
}
