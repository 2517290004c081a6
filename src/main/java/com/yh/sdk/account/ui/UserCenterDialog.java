/*
 * Shows the logged-in user's profile and account actions. The constructor reads any real-name id
 * card from the login JSON, and attach fills in the username, the phone-binding row and the
 * identity row from the current cached user. An empty phone or id number makes its row an
 * actionable entry with an arrow. A filled one shows the value and hides the arrow. Other rows
 * handle logout through a confirm dialog, account deletion (which needs an id number) and account
 * management in a web view. A web-view identity callback is registered for account management and
 * cleared on dismiss.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.ConfirmCallback;
import com.yh.sdk.account.callback.IdentityCallback;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.manager.GeneralCallbackManager;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IWebViewService;

import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserCenterDialog extends BaseDialog {

    private ImageView mIconIv;
    private TextView mUsernameTv;
    private TextView mGuestTipTv;
    private TextView mBindPhoneTv;
    private ImageView mBindPhoneIv;
    private TextView mAuTv;
    private ImageView mAuIv;
    /**
     * True when the current user has no phone; it decides both the row's look and whether tapping
     * it opens the bind dialog.
     */
    private boolean mIsBindPhoneEnable;
    /**
     * True when no id number is known; it gates the identity dialog and sets the identity row's
     * text.
     */
    private boolean mIsIdentityEnable;
    private UserInfo mUserInfo;
    private View mAuthView;
    private View mBindPhoneView;
    /**
     * Never null after construction. An empty id number here means the user has not been verified,
     * which blocks account deletion.
     */
    private IdCard mIdCard;

    public UserCenterDialog(JSONObject loginObj) {
        initIdCard(loginObj);
    }

    /**
     * The card starts empty, and a missing JSON or missing account_realname object leaves it that
     * way. optString returns an empty string for absent keys, so an absent id_num or name is
     * skipped and not stored.
     */
    private void initIdCard(JSONObject loginObj) {
        mIdCard = new IdCard();
        if (loginObj == null) {
            return;
        }
        JSONObject accountRealname = loginObj.optJSONObject("account_realname");
        if (accountRealname == null) {
            return;
        }
        String idNumber = accountRealname.optString("id_num");
        String realName = accountRealname.optString("name");
        if (!TextUtils.isEmpty(idNumber)) {
            mIdCard.setIdNum(idNumber);
        }
        if (!TextUtils.isEmpty(realName)) {
            mIdCard.setName(realName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindPhoneTv = findViewById("tv_bind_phone");
        mBindPhoneIv = findViewById("iv_bind_phone");
        mAuTv = findViewById("tv_auth");
        mAuIv = findViewById("iv_auth");
        mAuthView = findViewById("ll_auth");
        mAuthView.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                handleIdentity();
            }
        });
        mBindPhoneView = findViewById("ll_bind_phone");
        mBindPhoneView.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                handleBindPhone();
            }
        });

        mIconIv = findViewById("iv_icon");
        mUsernameTv = findViewById("tv_username");
        mGuestTipTv = findViewById("tv_guest_tip");

        TextView textView = findViewById("tv_account_manager");
        textView.setText(Utils.getLangTextByKey("yh_details_account_management"));
        setOnClickListener("ll_account_manager", new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                handleAccountManager();
            }
        });

        TextView logout = findViewById("tv_logout");
        logout.setText(Utils.getLangTextByKey("yh_details_switch_accounts_btn"));
        setOnClickListener("ll_logout", new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                new ConfirmDialog.Builder()
                        .setTitle(Utils.getLangTextByKey("yh_details_switch_accounts_desc"))
                        .setConfirmCallback(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // After the confirmed logout, this dialog is closed and the
                                // saved-accounts switcher is shown so another account can be
                                // chosen.
                                ManagerUtils.getCommonManager().logout();
                                ViewController.dismiss();
                                ViewController.showDialog(new SwitchAccountDialog());
                                TipUtils.showTip(Utils.getLangTextByKey("yh_tip_logout_success"));
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .build().show();
            }
        });

        TextView deleteAccount = findViewById("tv_delete_account");
        deleteAccount.setText(Utils.getLangTextByKey("yh_delete_account"));
        LinearLayout llDeleteAccount = findViewById("ll_delete_account");
        llDeleteAccount.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // Deletion needs a verified id number; without one, only a tip is shown. If no web
                // view service is registered, the click does nothing further.
                if (!(mIdCard != null && !TextUtils.isEmpty(mIdCard.getIdNum()))) {
                    TipUtils.showTip(Utils.getLangTextByKey("yh_delete_account_tips_idcard"));
                    return;
                }
                AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
                String deleteAccountUrl = appInfo.getUrl().getDeleteAccountUrl();
                IWebViewService joinGroupWebViewService = ServiceManager.get(IWebViewService.class);
                if (joinGroupWebViewService != null) {
                    joinGroupWebViewService.loadUrl(deleteAccountUrl);
                }
            }
        });
    }

    @Override
    protected void attach() {
        // Reads the current user from the cache. The username and guest tip are set first, then
        // both status rows.
        mUserInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
        int loginType = mUserInfo.getLoginType();

        int iconResChannel = Utils.getIconResChannel(mUserInfo.getLoginChannel());
        mIconIv.setImageResource(iconResChannel);

        String username = mUserInfo.getUsername();
        String userId = mUserInfo.getUserId();

        String guestSuffix = Utils.getLangTextByKey("yh_tip_guest");
        mGuestTipTv.setText(guestSuffix);
        // 16: guest login
        if (loginType == LoginType.GUEST) {
            // Guest usernames get the user id appended and the guest tip shown, matching the
            // header rule in the account switcher.
            username += userId;
            mGuestTipTv.setVisibility(View.VISIBLE);
        } else {
            mGuestTipTv.setVisibility(View.GONE);
        }
        mUsernameTv.setText(username);

        String bindPhoneDesc = Utils.getLangTextByKey("yh_details_bind_phone");
        mUserInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
        mBindPhoneTv.setText(bindPhoneDesc);
        String phone = mUserInfo.getPhone();
        // An empty phone number means binding is still possible. Otherwise the row shows the phone
        // as masked by Utils.desensitizePhone.
        mIsBindPhoneEnable = TextUtils.isEmpty(phone);
        String desensitizedPhone = Utils.desensitizePhone(phone, 3, 4);
        refreshTextAndImage(mBindPhoneTv, mBindPhoneIv, mIsBindPhoneEnable, bindPhoneDesc, desensitizedPhone);

        String identityDesc = Utils.getLangTextByKey("yh_details_identity_certification");
        // The id number is shown as stored, with no masking, once the user is verified.
        String idNum = mIdCard == null ? "" : mIdCard.getIdNum();
        mIsIdentityEnable = TextUtils.isEmpty(idNum);
        refreshTextAndImage(mAuTv, mAuIv, mIsIdentityEnable, identityDesc, idNum);
    }

    /**
     * Shared by the phone and identity rows despite the parameter names. When enabled, the row
     * shows the action label with its arrow; otherwise it shows the value text and hides the
     * arrow.
     */
    private void refreshTextAndImage(TextView view, View arrow, boolean isBindPhoneEnable, String bindPhoneDesc, String desensitizedPhone) {
        if (isBindPhoneEnable) {
            view.setText(bindPhoneDesc);
            arrow.setVisibility(View.VISIBLE);
        } else {
            view.setText(desensitizedPhone);
            arrow.setVisibility(View.GONE);
        }
    }

    private void handleBindPhone() {
        if (mIsBindPhoneEnable) {
            ViewController.showDialog(new BindPhoneDialog());
        }
    }

    /**
     * Does nothing once verified. On success only mIdCard is replaced, which the delete-account
     * check reads on its next click.
     */
    private void handleIdentity() {
        if (mIsIdentityEnable) {
            ViewController.showDialog(new IdentifyDialog(new IdentityCallback() {
                @Override
                public void onIdentitySuccess(IdCard idCard) {
                    mIdCard = idCard;
                }
            }));
        }
    }

    /**
     * Guests must bind a phone first; confirming goes through handleBindPhone, which opens the
     * bind dialog only while no phone is set.
     */
    private void handleAccountManager() {
        if (mUserInfo.getLoginType() == LoginType.GUEST) {
            new ConfirmDialog.Builder()
                    .setTitle(Utils.getLangTextByKey("yh_tip_bind_before_account_management"))
                    .setConfirmCallback(new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            handleBindPhone();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .build().show();
            return;
        }
        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        // The callback is held by a shared manager and may run off the UI thread, so the row
        // update is posted to the UI thread. It records the new card and redraws the identity row.
        GeneralCallbackManager.getInstance().setWebViewIdentityCallback(new IdentityCallback() {
            @Override
            public void onIdentitySuccess(IdCard idCard) {
                mIdCard = idCard;
                String identityDesc = Utils.getLangTextByKey("yh_details_identity_certification");
                String idNum = mIdCard == null ? "" : mIdCard.getIdNum();
                mIsIdentityEnable = TextUtils.isEmpty(idNum);
                UiThreadUtils.runOnUiThread(() -> refreshTextAndImage(mAuTv, mAuIv, mIsIdentityEnable, identityDesc, idNum));
            }
        });
        IWebViewService joinGroupWebViewService = ServiceManager.get(IWebViewService.class);
        if (joinGroupWebViewService != null) {
            joinGroupWebViewService.loadUrl(appInfo.getUrl().getManageUrl());
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Clears the shared callback so the manager no longer holds this dialog after it closes.
        GeneralCallbackManager.getInstance().setWebViewIdentityCallback(null);
    }

    @Override
    protected String getLayoutName() {
        return "dialog_user_center";
    }
}
