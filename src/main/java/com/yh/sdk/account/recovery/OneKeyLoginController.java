/*
 * Drives a one-tap phone login dialog on top of a third-party one-key login SDK, falling back to a
 * phone-number login page whenever the SDK cannot be used. The constructor loads the app key,
 * checks that the SDK class is present and keeps the current user's area code and phone for the
 * fallback. setListener initializes the SDK once per instance, then startAuth builds the auth page
 * UI, registers the privacy-action listener and opens the page, turning its token into an account
 * lookup. show2 closes the page and disposes pending lookups. setCancelable and setDismissOnTouch
 * must be called before setListener, because their flags are read only when the UI is built.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.yh.sdk.account.controller.PrivacyController;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.callback2.SimpleLoginCallback;
import com.yh.sdk.account.listener.ShowCallback;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.base.DialogView;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountLogger;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.EventReporter;
import com.yh.sdk.account.util2.ManagerRegistry;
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

/**
 * Implements DialogView so DialogHelper can show and close it like its other dialogs, even though
 * the visible UI is an activity owned by the SDK.
 */
public class OneKeyLoginController implements DialogView {
    //初始化成功状态码
    private static final int INIT_SUCCESS_CODE = 1022;
    //一键登录成功状态码
    private static final int LOGIN_SUCCESS_CODE = 1000;

    /**
     * On this login-listener code the auth page is closed through show2 and no login result is
     * processed.
     */
    private static final int SWITCH_LOGIN_CODE = 1011;

    /**
     * An open-auth failure with this code still opens the phone page, but the caller gets onShown
     * instead of onPrepare.
     */
    public static final int AUTH_CANCEL_CODE = 1024;
    /**
     * 授权页成功
     */
    private static final int AUTH_SUCCESS_CODE = 1000;

    /**
     * Same value as Configuration.ORIENTATION_LANDSCAPE, so it is compared directly with the
     * resource configuration.
     */
    private static final int ORIENTATION_LANDSCAPE = 2;

    private static final int ORIENTATION_PORTRAIT = 1;

    /**
     * Action type the SDK reports for a privacy tap; it is debounced and may show the privacy
     * alert.
     */
    private static final int ACTION_PRIVACY_CLICK = 3;

    /**
     * Only a privacy action with this code opens the alert; other codes on that action are
     * ignored.
     */
    private static final int ACTION_DEFAULT = 0;


    /**
     * Static, so every controller instance shares the key from the most recent loadAppKey call.
     */
    private static String appKey;

    /**
     * Phone and area code of the current user, handed to PhoneLoginPage on every fallback; both
     * stay null when no user is stored.
     */
    private String phone;

    private String areaCode;

    /**
     * Set after the first successful init so later setListener calls on this instance skip init
     * and go straight to startAuth.
     */
    private boolean sdkInitialized = false;
    /**
     * Stays false when the key is empty or the SDK class is missing; setListener can only narrow
     * it further, never set it back to true.
     */
    private boolean oneKeyAvailable = false;

    /**
     * Visibility of the two buttons in the privacy header view, set through setCancelable and
     * setDismissOnTouch.
     */
    private boolean showPrivacyOne = true;
    private boolean showPrivacyTwo = true;

    private boolean showing = false;

    /**
     * Owns the account lookups started from a token; show2 disposes it and the login listener
     * makes a new one if needed.
     */
    private CompositeDisposable disposables;

    /**
     * Minimum gap between handled privacy taps: a tap at 1000 ms followed by one at 1300 ms is
     * dropped, since 1300 < 1000 + 500.
     */
    private static final long CLICK_INTERVAL_MS = 500;
    private long lastClickTime = 0;

    /**
     * Reads the key and availability before anything else, so setListener sees the final
     * oneKeyAvailable value.
     */
    public OneKeyLoginController() {
        loadAppKey();
        OffUserInfo info = ManagerRegistry.getUserManager().getCurrentUser();
        if (info != null) {
            areaCode = info.getAreaCode();
            phone = info.getPhone();
        }
    }

    /**
     * Builds the whole auth page look and hands it to the SDK; it is called on every startAuth, so
     * the button flags and localized text are read again each time.
     */
    private void configureAuthUi() {
        AppInfo info = ManagerRegistry.getConfigManager().getAppInfo();
        int dialogWidth;

        // Landscape gets a 365 wide dialog and portrait 340; the login button is 68 narrower, so
        // 297 or 272.
        final Activity top = YHSDK.sharedInstance().getActivity();
        if (top.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            dialogWidth = 365;
        } else {
            dialogWidth = 340;
        }

        // A toast whose view is an empty View is given to the SDK as its custom privacy toast.
        Toast toast = new Toast(top);
        toast.setView(new View(top));

        // Each policy label is the localized text with two substrings removed before it is used as
        // the agreement link text.
        String policyOne = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        policyOne = policyOne.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "").replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        String policyTwo = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        policyTwo = policyTwo.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "").replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");

        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setAppPrivacyOne(policyOne, info.getUrl().getUserAgreementUrl())
                .setAppPrivacyTwo(policyTwo, info.getUrl().getPrivacyPolicyUrl())
                .setAuthBGImgPath(getBgImage())
                .setAuthNavHidden(true)
                .setFullScreen(true)
                .setPrivacyFullScreen(true)
                .setActivityTranslateAnim(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setDialogTheme(true, dialogWidth, 230, 0, 0, false)
                .addCustomView(createPrivacyView(), false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                    }
                })
                .setLogoHidden(true)
                .setSloganOffsetY(57)
                .setSloganTextSize(12)
                .setSloganTextColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setSloganTextBold(true)
                .setNumFieldOffsetY(80)
                .setNumberBold(true)
                .setNumberSize(18)
                .setNumberColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setLogBtnOffsetY(113)
                .setLogBtnImgPath(getLogBtnImage())
                .setLogBtnTextSize(14)
                .setLogBtnHeight(42)
                .setLogBtnWidth(dialogWidth - 68)
                .setLogBtnText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setRelativeCustomView(createRelativeView(), false, 0, 6, 0, 0, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .setPrivacyOffsetBottomY(3)
                .setPrivacyText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})), "", AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})), "", "")
                .setPrivacyOffsetGravityLeft(true)
                .setAppPrivacyColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{}, new byte[]{})), AccountUtils.getColorByName(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setPrivacyTextSize(11)
                .setPrivacyTextBold(false)
                .setOperatorPrivacyAtLast(true)
                .setPrivacyState(false)
                .setcheckBoxOffsetXY(0, 7)
                .setCheckBoxMargin(3, 3, 3, 3)
                .setPrivacyOffsetX(34)
                .setPrivacyCustomToast(toast)
                .setCheckBoxWH(13, 13)
                .setCheckedImgPath(getCheckedImage())
                .setUncheckedImgPath(getUncheckedImage())
                .setPrivacyStatusBarColor(Color.BLACK)
                .setPrivacyNavTextBold(true)
                .setPrivacyNavTextSize(15)
                .setStatusBarHidden(true)
                .setVirtualKeyTransparent(true)
                .setLoadingView(createLoadingView());

        // The same built config is passed as both theme arguments, so one layout serves whatever
        // the SDK picks between them.
        ShanYanUIConfig authUiConfig = builder.build();
        OneKeyLoginManager.getInstance().setAuthThemeConfig(authUiConfig, authUiConfig);
    }

    private Drawable getUncheckedImage() {
        return AccountUtils.getMipmapDrawable(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private Drawable getCheckedImage() {
        return AccountUtils.getMipmapDrawable(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Inflated with a null root, so the XML layout params are dropped and MATCH_PARENT in both
     * directions is set here instead.
     */
    private View createLoadingView() {
        int layoutId = ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{}));
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(YHSDK.sharedInstance().getActivity()).inflate(layoutId, null);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        return layout;
    }

    /**
     * Holds the other-login button; -2 is WRAP_CONTENT, set because inflating with a null root
     * leaves no layout params.
     */
    private View createRelativeView() {
        int layoutId = ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LinearLayout layout = (LinearLayout) LayoutInflater.from(YHSDK.sharedInstance().getActivity()).inflate(layoutId, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        TextView otherBtn = (TextView) layout.findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        otherBtn.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // A tap leaves one-tap login for the phone page; the debounced listener keeps quick repeat
        // taps from stacking several pages.
        otherBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventTrackUtils.trackOneTapOtherLogin();
                submitOffUser();
            }
        });
        return layout;
    }

    /**
     * Opens the fallback page with whatever phone and area code the constructor found, which may
     * be null.
     */
    private void submitOffUser() {
        PhoneLoginPage request = new PhoneLoginPage(areaCode, phone);
        DialogHelper.showDialog(request);
    }

    private Drawable getLogBtnImage() {
        return AccountUtils.getDrawableByName(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Header view with two optional buttons; which ones are shown depends on flags that must
     * already be set when configureAuthUi runs.
     */
    private View createPrivacyView() {
        AppCompatActivity context = YHSDK.sharedInstance().getActivity();
        int layoutId = ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{}));
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(layoutId, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10 dp is converted to pixels with the activity's density and used as the margin on all
        // four sides.
        int margin = AccountUtils.dpToPx(context, 10.0f);
        layoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams);

        int closeID = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));


        ImageView closeView = view.findViewById(closeID);
        // The first button is shown only when setCancelable passed true and cancels the dialog
        // through DialogHelper.
        if (showPrivacyOne) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.cancelDialog();
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }

        int id = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));


        ImageView cancelCreate = view.findViewById(id);

        // The second button is shown only when setDismissOnTouch passed true and dismisses instead
        // of cancelling.
        if (showPrivacyTwo) {
            cancelCreate.setVisibility(View.VISIBLE);
            cancelCreate.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DialogHelper.dismissDialog();
                }
            });
        } else {
            cancelCreate.setVisibility(View.GONE);
        }

        return view;
    }

    private Drawable getBgImage() {
        return AccountUtils.getDrawableByName(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }


    /**
     * Reads the key from in-app data; with an empty key it returns early and leaves
     * oneKeyAvailable unchanged, which is false on the first call.
     */
    public void loadAppKey() {
        appKey = DataManager.getString(Key.of(StringDecoder.decode(new byte[]{}, new byte[]{})), DataSource.INAPP);
        if (TextUtils.isEmpty(appKey)) return;
        // One-key login is only available when the SDK class is on the classpath
        try {
            // Only loads the class by name to test that it is present; any ClassNotFoundException
            // turns one-tap login off.
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            oneKeyAvailable = true;
        } catch (ClassNotFoundException e) {
            oneKeyAvailable = false;
        }
    }

    @Override
    public void setCancelable(boolean bool) {
        this.showPrivacyOne = bool;
    }

    @Override
    public void setDismissOnTouch(boolean flag) {
        this.showPrivacyTwo = flag;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Starts the flow that shows the login: it marks the controller as showing, then opens either
     * the fallback page or the one-tap auth page.
     */
    @Override
    public void setListener(final ShowCallback callback) {
        showing = true;

        AppInfo info = ManagerRegistry.getConfigManager().getAppInfo();

        // One-tap login also needs 20 in the app's configured login types; when it is missing the
        // flag turns false for the life of this instance.
        oneKeyAvailable = oneKeyAvailable && info.getLoginTypes().contains(20);

        // Without one-tap login the phone page opens at once and the caller is told onPrepare.
        if (!oneKeyAvailable) {
            submitOffUser();
            callback.onPrepare();
            return;
        }

        // After a successful init the progress message is shown and auth starts directly, without
        // a second init.
        if (sdkInitialized) {
            DialogHelper.showEmptyMessage();
            startAuth(callback);
            return;
        }

        DialogHelper.showEmptyMessage();

        // Init reports back asynchronously; only code 1022 counts as success, and any other code
        // hides the progress, opens the phone page, calls onPrepare and reports the error.
        OneKeyLoginManager.getInstance().init(YHSDK.sharedInstance().getApplication(), appKey, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                AccountLogger.LOGGER.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                EventTrackUtils.trackOneTapSdkInit(code == INIT_SUCCESS_CODE, code, result);

                if (code != INIT_SUCCESS_CODE) {
                    DialogHelper.hideDialog();
                    submitOffUser();
                    callback.onPrepare();
                    EventReporter.reportError(code, result);
                    return;
                }

                sdkInitialized = true;
                startAuth(callback);
            }
        });
    }

    /**
     * Ends the one-tap flow: it clears showing and, only when one-tap login was available,
     * disposes pending lookups and finishes the SDK's auth activity.
     */
    @Override
    public void show2() {
        showing = false;
        if (!oneKeyAvailable) {
            return;
        }
        if (disposables != null) {
            disposables.dispose();
        }
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }
    /**
     * Order matters here: the UI config and action listener are set before openLoginAuth so the
     * page is built with them from its first frame.
     */
    private void startAuth(final ShowCallback callback) {
        configureAuthUi();

        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int action, int code, String msg) {
                // A privacy tap is dropped when it comes within 500 ms of the last handled one;
                // every privacy action returns here, even ones outside the window that do not show
                // the alert.
                if (action == ACTION_PRIVACY_CLICK) {
                    long now = System.currentTimeMillis();
                    if (now < lastClickTime + CLICK_INTERVAL_MS) {
                        return;
                    }
                    lastClickTime = now;

                    if (code == ACTION_DEFAULT) {
                        // The alert is shown over whatever activity is on top, which is expected
                        // to be the SDK's auth page; its callback runs once the user accepts.
                        final Activity top = Component.ActivityManager.getTopActivity();
                        PrivacyController.showAlertCompat(top, false
                                , PrivacyController.Type.SHAN_YAN_LOGIN, new Consumer<Void>() {
                                    @Override
                                    public void accept(Void value) {
                                        View checkBoxView = top.findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
                                        // Tag the check box so the programmatic check is not reported as a user action
                                        OneKeyLoginManager.getInstance().getPrivacyCheckBox().setTag(PrivacyController.TAG);
                                        OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                                        // The tag is removed right after the call, so only an
                                        // action delivered while setCheckBoxValue runs can see it.
                                        OneKeyLoginManager.getInstance().getPrivacyCheckBox().setTag(null);
                                        // The view found by id in the top activity may be absent,
                                        // so the click is simulated only when it exists.
                                        if (checkBoxView != null) {
                                            checkBoxView.callOnClick();
                                        }
                                    }
                                }
                        );

                    }
                    return;
                }

                // Action 2 with code 1 is tracked as a privacy-policy agreement, unless the check
                // box carries the tag set during the alert's own check.
                if (action == 2) {
                    if (code == 1) {
                        if (PrivacyController.TAG.equals(OneKeyLoginManager.getInstance().getPrivacyCheckBox().getTag())) {
                            return;
                        }
                        EventTrackUtils.trackSdkPrivacyPolicyAgree();
                    }
                }
            }
        });


        // The first listener reports whether the page opened; the second gets the login result
        // after the user taps the login button.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                AccountLogger.LOGGER.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                EventTrackUtils.trackOneTapSdkOpenAuth(code == AUTH_SUCCESS_CODE, code, result);

                // The progress message is hidden on every outcome before the code is checked.
                DialogHelper.hideDialog();
                // Any failure opens the phone page and reports the code; the cancel code gives
                // onShown and all other failures give onPrepare.
                if (code != AUTH_SUCCESS_CODE) {
                    submitOffUser();

                    EventReporter.reportCodeAndData(code, result);
                    if (code == AUTH_CANCEL_CODE) {
                        callback.onShown();
                    } else {
                        callback.onPrepare();
                    }
                    return;
                }
                // On success the SDK loading view is hidden and the caller gets onShown.
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                EventTrackUtils.trackOneTapLoginInterfacePopup();
                callback.onShown();
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (code == SWITCH_LOGIN_CODE) {
                    show2();
                    return;
                }

                AccountLogger.LOGGER.d(StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
                EventTrackUtils.trackOneTapSdkAuthResult(code == LOGIN_SUCCESS_CODE, code, result);

                JSONObject object;
                // A result that is not JSON reports error -1101 to the user store and stops,
                // without any lookup.
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    ServiceLocator.getInstance().getUserStore().onError(-1101, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    EventReporter.reportCodeAndMessage(code, result);
                    return;
                }

                String token = object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));

                // A non-success code, or a missing or empty token, leads to the same -1101 error
                // as unparseable JSON.
                if (code != LOGIN_SUCCESS_CODE || TextUtils.isEmpty(token)) {
                    ServiceLocator.getInstance().getUserStore().onError(-1101, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    EventReporter.reportCodeAndMessage(code, result);
                    return;
                }

                // The loading view stays on while the account lookup runs; both callback branches
                // below turn it off again.
                OneKeyLoginManager.getInstance().setLoadingVisibility(true);
                DialogHelper.showMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

                AccountApi coreApi = ManagerRegistry.getCoreManager();
                // Wraps the default login callback so the loading view is hidden after super has
                // handled success or failure.
                SimpleLoginCallback callback1 = new SimpleLoginCallback() {
                    @Override
                    public void onSuccess(OffUserInfo userInfo) {
                        super.onSuccess(userInfo);
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {
                        super.onFailure(statusCode, errMsg);
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }
                };
                // A disposed CompositeDisposable disposes anything added to it later, so after
                // show2 a new one is made before the lookup is added.
                if (disposables == null || disposables.isDisposed()) {
                    disposables = new CompositeDisposable();
                }
                coreApi.fetchUserByToken(token, disposables, callback1);

            }
        });
    }
}
