/*
 * Runs one-tap phone login through OneKeyLoginManager and falls back to EntranceDialog whenever it
 * can't. init decides support once: an app id must be present and the SDK class must load.
 * showYHDialog then narrows it by the app's login types. The SDK is initialized once per instance,
 * after which startAuthDialog styles the auth page with initUI, registers the action listener and
 * opens the page. The login listener pulls a token from the result and passes it to
 * CommonManager.loginWithFlash, whose requests are held in mSource so dismissYHDialog can dispose
 * them. The DialogCallback gets onSuccess or onFailure from the init and open-auth results.
 */
package com.yh.sdk.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.yh.sdk.account.callback.DialogCallback;
import com.yh.sdk.account.callback.common.LoginCallback;
import com.yh.sdk.account.controller.PrivacyController;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.interfaze.IDialog;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.manager.GeneralCallbackManager;
import com.yh.sdk.account.util.AccountLogUtils;
import com.yh.sdk.account.util.EventDebugUtils;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.callback.Consumer;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.component.api.DataManager;
import com.yh.sdk.component.api.DataSource;
import com.yh.sdk.component.api.Key;
import com.yh.sdk.core.core.YHSDK;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTapLoginDialog implements IDialog {
    /**
     * Values of the action listener's state argument: PRIVACY_NOT_AGREE_FOR_LOGIN is checked on a
     * login tap and PRIVACY_AGREE_FOR_CHECKBOX on a checkbox event.
     */
    private static final int PRIVACY_AGREE_FOR_CHECKBOX = 1;
    private static final int PRIVACY_NOT_AGREE_FOR_LOGIN = 0;
    /**
     * Values of the action listener's actionType argument, which choose between the checkbox
     * branch and the login-tap branch.
     */
    private static final int EVENT_PRIVACY_CHECK_BOX = 2;
    private static final int EVENT_ONE_TAP_LOGIN = 3;
    /**
     * Result codes compared in the init, open-auth and one-key-login callbacks. Login success and
     * open-auth success share the value 1000, and FLASH_OPEN_AUTH_IN_PROGRESS is public.
     */
    private static final int FLASH_INIT_SUCCESS = 1022;
    public static final int FLASH_OPEN_AUTH_IN_PROGRESS = 1024;
    private static final int FLASH_LOGIN_SUCCESS = 1000;
    private static final int FLASH_OPEN_AUTH_SUCCESS = 1000;
    private static final int FLASH_ON_BACK_PRESSED = 1011;
    /**
     * Milliseconds within which a repeated login tap is ignored. For example, a tap handled at
     * t=1000 makes a tap at 1300 return early (1300 < 1500), while a tap at 1600 is handled.
     */
    private static final long LOGIN_TIP_INTERVAL = 500;

    /**
     * Holds the loginWithFlash requests. It is disposed in dismissYHDialog and replaced on the
     * next login once disposed.
     */
    private CompositeDisposable mSource;
    /**
     * Set only after the init callback reports FLASH_INIT_SUCCESS, so later shows of this instance
     * skip init.
     */
    private boolean isShanyanInitFinished = false;

    /**
     * Static, yet rewritten by every instance's init; an empty value ends init before the class
     * probe.
     */
    private static String sFlashAppId;
    /**
     * False unless init found an app id and the SDK class. showYHDialog ANDs it with the
     * login-type check, so once it is false it stays false for this instance, and dismissYHDialog
     * then makes no SDK calls.
     */
    private boolean sIsSupported = false;

    /**
     * Taken from the cached user, if there is one, so showEntrance can prefill EntranceDialog;
     * both stay null when no user is cached.
     */
    private String mPhone;
    private String mAreaCode;

    /**
     * Reflects only this class's own calls. It is set at the start of showYHDialog even when the
     * dialog falls back to the entrance dialog, and cleared in dismissYHDialog.
     */
    private boolean mIsShowing;

    public OneTapLoginDialog() {
        mIsShowing = false;
        init();
        UserInfo userInfo = ManagerUtils.getUserCacheManager().getCurrentUserInfo();
        if (userInfo != null) {
            mAreaCode = userInfo.getAreaCode();
            mPhone = userInfo.getPhone();
        }
    }

    public void init() {
        // An empty id returns before the class probe and leaves sIsSupported unchanged, which is
        // false on a fresh instance.
        sFlashAppId = DataManager.getString(Key.of("ShanYanId"), DataSource.INAPP);
        if (TextUtils.isEmpty(sFlashAppId)) return;
        try {
            // Loading the class by name tells whether the SDK is on the classpath without calling
            // into it.
            Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
            sIsSupported = true;
        } catch (ClassNotFoundException ignored) {
            sIsSupported = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void showYHDialog(final DialogCallback dialogCallback) {
        mIsShowing = true;
        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        // The app config must also list login type 20; otherwise the entrance dialog is shown and
        // the caller gets onFailure straight away.
        sIsSupported = sIsSupported && appInfo.getLoginTypes().contains(20);
        if (!sIsSupported) {
            showEntrance();
            dialogCallback.onFailure();
            return;
        }
        // Both branches show loading first. It is hidden in the init failure path or in the
        // open-auth callback.
        if (isShanyanInitFinished) {
            ViewController.showLoading();
            startAuthDialog(dialogCallback);
        } else {
            ViewController.showLoading();
            OneKeyLoginManager.getInstance().init(YHSDK.sharedInstance().getApplication(), sFlashAppId, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    AccountLogUtils.Log.d("getInitStatus, code = " + code + ", result = " + result);
                    EventTrackUtils.trackOneTapSdkInit(code == FLASH_INIT_SUCCESS, code, result);
                    // On init failure, loading hides, the entrance dialog opens and
                    // isShanyanInitFinished stays false, so the next show of this instance tries
                    // init again.
                    if (code != FLASH_INIT_SUCCESS) {
                        ViewController.hideLoading();
                        showEntrance();
                        dialogCallback.onFailure();
                        EventDebugUtils.debugShanyanInitFailure(code, result);
                        return;
                    }
                    isShanyanInitFinished = true;
                    startAuthDialog(dialogCallback);
                }
            });
        }
    }

    /**
     * Time of the last handled login tap, compared with LOGIN_TIP_INTERVAL to throttle taps.
     */
    private long mLastClickTimeMillis = 0;

    private void startAuthDialog(final DialogCallback dialogCallback) {
        // The UI config is rebuilt on every open, so back and close flags set before a show take
        // effect for that show.
        initUI();
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int actionType, int state, String method) {
                // Taps inside the interval are dropped before the privacy state is even checked.
                if (actionType == EVENT_ONE_TAP_LOGIN) {
                    long now = System.currentTimeMillis();
                    if (now < mLastClickTimeMillis + LOGIN_TIP_INTERVAL) {
                        return;
                    }
                    mLastClickTimeMillis = now;
                    // Login was tapped with the box unticked, so the privacy alert opens on the
                    // top activity. On agreement the code ticks the box and clicks the login
                    // button for the user. That re-click passes through the same throttle, timed
                    // from the first tap.
                    if (state == PRIVACY_NOT_AGREE_FOR_LOGIN) {
                        Activity shanYanActivity = Component.ActivityManager.getTopActivity();
                        PrivacyController.showAlertCompat(shanYanActivity, false, PrivacyController.Type.SHAN_YAN_LOGIN, new Consumer<Void>() {
                            @Override
                            public void accept(Void unused) {
                                View loginBtn = shanYanActivity.findViewById(ResUtils.getId("shanyan_view_bt_one_key_login"));//获取闪验登录按钮对象
                                // The tag marks the tick as programmatic. If setting the value
                                // fires a checkbox event while the tag is set, the checkbox branch
                                // below sees the tag and skips agreement tracking. Clearing the
                                // tag right after lets later user ticks be tracked.
                                OneKeyLoginManager.getInstance().getPrivacyCheckBox().setTag(PrivacyController.TAG);
                                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                                OneKeyLoginManager.getInstance().getPrivacyCheckBox().setTag(null);
                                // The button is looked up by resource id on the top activity and
                                // may be absent, in which case only the box is ticked.
                                if (loginBtn != null) {
                                    loginBtn.callOnClick();
                                }
                            }
                        });
                    }
                } else if (actionType == EVENT_PRIVACY_CHECK_BOX && state == PRIVACY_AGREE_FOR_CHECKBOX) {
                    if (PrivacyController.TAG.equals(OneKeyLoginManager.getInstance().getPrivacyCheckBox().getTag())) {
                        return;
                    }
                    EventTrackUtils.trackSdkPrivacyPolicyAgree();
                }
            }
        });
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                AccountLogUtils.Log.d("getOpenLoginAuthStatus, code = " + code + ", result = " + result);
                EventTrackUtils.trackOneTapSdkOpenAuth(code == FLASH_OPEN_AUTH_SUCCESS, code, result);
                ViewController.hideLoading();
                // Any code other than success falls back to the entrance dialog.
                // FLASH_OPEN_AUTH_IN_PROGRESS still reports onSuccess to the caller, and every
                // other code reports onFailure.
                if (code != FLASH_OPEN_AUTH_SUCCESS) {
                    showEntrance();
                    EventDebugUtils.debugShanyanOpenAuthFailure(code, result);
                    if (code == FLASH_OPEN_AUTH_IN_PROGRESS) {
                        dialogCallback.onSuccess();
                    } else {
                        dialogCallback.onFailure();
                    }
                    return;
                }
                // The page's custom loading view stays hidden until a token is being exchanged.
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                EventTrackUtils.trackOneTapLoginInterfacePopup();
                dialogCallback.onSuccess();
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Back on the auth page dismisses this dialog, which disposes pending requests and
                // finishes the auth activity.
                if (code == FLASH_ON_BACK_PRESSED) {
                    dismissYHDialog();
                    return;
                }
                // the result carries the login token, so only the code is logged
                AccountLogUtils.Log.d("getOneKeyLoginStatus, code = " + code);
                EventTrackUtils.trackOneTapSdkAuthResult(code == FLASH_LOGIN_SUCCESS, code, result);
                String token;
                try {
                    // optString yields an empty string for a missing token, so a result without
                    // one reaches the empty check below; only malformed JSON lands in the catch.
                    token = new JSONObject(result).optString("token");
                } catch (JSONException e) {
                    GeneralCallbackManager.getInstance().getGeneralLoginCallback()
                            .onLoginFailed(-1101, "\u95ea\u9a8c\u6388\u6743\u5931\u8d25");
                    EventDebugUtils.debugShanyanLoginFailure(code, result);
                    return;
                }
                // An unsuccessful code and an empty token both report the same -1101 failure to
                // the general login callback.
                if (code != FLASH_LOGIN_SUCCESS || TextUtils.isEmpty(token)) {
                    GeneralCallbackManager.getInstance().getGeneralLoginCallback()
                            .onLoginFailed(-1101, "\u95ea\u9a8c\u6388\u6743\u5931\u8d25");
                    EventDebugUtils.debugShanyanLoginFailure(code, result);
                    return;
                }

                // While the server exchanges the token, the auth page shows its loading view and
                // ViewController shows a message. The callback hides the page's view after the
                // base handling, on both success and failure.
                OneKeyLoginManager.getInstance().setLoadingVisibility(true);
                ViewController.showLoading(Utils.getLangTextByKey("yh_logining"));
                CommonManager manager = ManagerUtils.getCommonManager();
                LoginCallback callback = new LoginCallback() {
                    @Override
                    public void onSuccess(UserInfo response) {
                        super.onSuccess(response);
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }
                };
                // A disposed CompositeDisposable disposes anything added to it at once, so a fresh
                // one is made after dismissYHDialog has disposed the old one.
                if (mSource == null || mSource.isDisposed()) {
                    mSource = new CompositeDisposable();
                }
                manager.loginWithFlash(token, mSource, callback);
            }
        });
    }


    @Override
    public void dismissYHDialog() {
        mIsShowing = false;
        // Without support no SDK call is made; only the showing flag is cleared.
        if (!sIsSupported) return;
        if (mSource != null) {
            mSource.dispose();
        }
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }


    /**
     * Read by getLogoView while initUI builds the config, so a change applies from the next
     * showYHDialog.
     */
    private boolean mShouldShowBack = true;

    private boolean mShouldShowClose = true;

    @Override
    public void shouldShowBack(boolean show) {
        mShouldShowBack = show;
    }

    @Override
    public void shouldShowClose(boolean show) {
        mShouldShowClose = show;
    }

    /**
     * Builds the auth page style and registers the same object for both config slots. The width is
     * 365 in landscape and 340 otherwise, and the login button is 68 narrower, giving 297 or 272.
     */
    private void initUI() {
        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        Context context = YHSDK.sharedInstance().getActivity();
        int loginWidth = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 365 : 340;

        // A toast whose only content is a blank View is given to the SDK as its custom privacy
        // toast, so that toast carries no text of its own.
        Toast toast = new Toast(context);
        View view = new View(context);
        toast.setView(view);

        // The 《 and 》 brackets are stripped from the agreement titles before they are handed to
        // the SDK.
        String userAgreement = Utils.getLangTextByKey("yh_user_agreement1")
                .replace("《", "")
                .replace("》", "");
        String privacyPolicy = Utils.getLangTextByKey("yh_user_agreement2")
                .replace("《", "")
                .replace("》", "");
        ShanYanUIConfig shanYanUIConfig = new ShanYanUIConfig.Builder()
                .setAppPrivacyOne(userAgreement, appInfo.getUrl().getUserAgreementUrl())
                .setAppPrivacyTwo(privacyPolicy, appInfo.getUrl().getPrivacyPolicyUrl())
                .setAuthBGImgPath(getBgDrawable())
                .setAuthNavHidden(true)
                .setFullScreen(true)
                .setPrivacyFullScreen(true)
                .setActivityTranslateAnim("anim_enter_default", "anim_exit_default")
                .setDialogTheme(true, loginWidth, 230, 0, 0, false)
                .addCustomView(getLogoView(), false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })
                .setLogoHidden(true)
                .setSloganOffsetY(57)
                .setSloganTextSize(12)
                .setSloganTextColor(Utils.getColor("yh_color_9E9D9D"))
                .setSloganTextBold(true)

                .setNumFieldOffsetY(80)
                .setNumberBold(true)
                .setNumberSize(18)
                .setNumberColor(Utils.getColor("yh_color_212121"))

                .setLogBtnOffsetY(113)
                .setLogBtnImgPath(getLoginBtnDrawable())
                .setLogBtnTextSize(14)
                .setLogBtnHeight(42)
                .setLogBtnWidth(loginWidth - 68)
                .setLogBtnText(Utils.getLangTextByKey("yh_login_shanyan"))

                .setRelativeCustomView(getOtherLoginTypeView(), false, 0, 6, 0, 0, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })

                .setPrivacyOffsetBottomY(3)
                .setPrivacyText(Utils.getLangTextByKey("yh_shanyan_agreement_content"), "", Utils.getLangTextByKey("yh_and"), "", "")
                .setPrivacyOffsetGravityLeft(true)
                .setAppPrivacyColor(Utils.getColor("yh_color_9E9D9D"), Utils.getColor("yh_color_E35046"))
                .setPrivacyTextSize(11)
                .setPrivacyTextBold(false)
                .setOperatorPrivacyAtLast(true)
                .setPrivacyState(false)
                .setcheckBoxOffsetXY(0, 7)
                .setCheckBoxMargin(3, 3, 3, 3)
                .setPrivacyOffsetX(34)
                .setPrivacyCustomToast(toast)
                .setCheckBoxWH(13, 13)
                .setCheckedImgPath(getCheckBoxCheckedDrawable())
                .setUncheckedImgPath(getCheckBoxUncheckedDrawable())
                .setPrivacyStatusBarColor(Color.BLACK)
                .setPrivacyNavTextSize(15)
                .setPrivacyNavTextBold(true)
                .setStatusBarHidden(true)
                .setVirtualKeyTransparent(true)
                .setLoadingView(getLoadingView())
                .build();
        OneKeyLoginManager.getInstance().setAuthThemeConfig(shanYanUIConfig, shanYanUIConfig);
    }

    private Drawable getCheckBoxUncheckedDrawable() {
        return Utils.getMipmap("yh_account_check_box_uncheck");
    }

    private Drawable getCheckBoxCheckedDrawable() {
        return Utils.getMipmap("yh_account_check_box_checked");
    }

    private Drawable getBgDrawable() {
        return Utils.getDrawable("drawable_dialog_background");
    }

    private Drawable getLoginBtnDrawable() {
        return Utils.getDrawable("drawable_account_login_btn");
    }

    private View getLoadingView() {
        Context context = YHSDK.sharedInstance().getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the MATCH_PARENT params set below are the only layout
        // params the view carries when handed to the SDK.
        RelativeLayout loadingView = (RelativeLayout) inflater.inflate(ResUtils.getLayout("layout_shanyan_loading"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        return loadingView;
    }

    private View getLogoView() {
        AppCompatActivity activity = YHSDK.sharedInstance().getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A title bar added as a custom view with 10dp margins on every side. Back goes to the
        // previous view and close dismisses, both through ViewController, and each icon is hidden
        // when its flag is false.
        FrameLayout titleLayout = (FrameLayout) inflater.inflate(ResUtils.getLayout("layout_title"), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int padding10 = Utils.dip2px(activity, 10);
        params.setMargins(padding10, padding10, padding10, padding10);
        titleLayout.setLayoutParams(params);

        ImageView backIv = titleLayout.findViewById(ResUtils.getId("iv_back"));
        if (mShouldShowBack) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.back();
                }
            });
        } else {
            backIv.setVisibility(View.GONE);
        }

        ImageView closeIv = titleLayout.findViewById(ResUtils.getId("iv_close"));
        if (mShouldShowClose) {
            closeIv.setVisibility(View.VISIBLE);
            closeIv.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.dismiss();
                }
            });
        } else {
            closeIv.setVisibility(View.GONE);
        }
        return titleLayout;
    }

    private View getOtherLoginTypeView() {
        Context context = YHSDK.sharedInstance().getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A link to other login types that tracks the tap and opens EntranceDialog; it does not
        // itself finish the auth activity.
        LinearLayout layout = (LinearLayout) inflater.inflate(ResUtils.getLayout("layout_other_phone_login"), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        TextView tv = layout.findViewById(ResUtils.getId("tv_other_phone_login"));
        tv.setText(Utils.getLangTextByKey("yh_tip_shanyan_other_login_btn"));
        tv.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                EventTrackUtils.trackOneTapOtherLogin();
                showEntrance();
            }
        });
        return layout;
    }

    private void showEntrance() {
        // A new EntranceDialog is built on each call, prefilled with the cached area code and
        // phone, either of which may be null.
        ViewController.showDialog(new EntranceDialog(mAreaCode, mPhone));
    }
}
