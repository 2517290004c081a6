/*
 * Runs a caller's action only once the privacy agreement is accepted. If the caller says it is
 * already accepted, the action runs at once. Otherwise, when the app config turns on the new
 * privacy UI, a confirm dialog is shown whose text holds two tappable agreement links, each
 * opening a web dialog, and the action runs only from the confirm button. Without that config a
 * plain tip is shown instead. Each Type's int value labels the popup, agree and reject tracking
 * events.
 */
package com.yh.sdk.account.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yh.sdk.account.callback.ConfirmCallback;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.ui.ConfirmDialog;
import com.yh.sdk.account.ui.WebViewDialog;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.callback.Consumer;

public class PrivacyController {
    public static String TAG = PrivacyController.class.getSimpleName();

    /**
     * Delegates to the four-argument form with a null context, which is handed on as-is to every
     * dialog built there.
     */
    public static void showAlertCompat(boolean isAgree, Type type, Consumer<Void> consumer){
        showAlertCompat(null,isAgree,type,consumer);
    }
    public static void showAlertCompat(Context context, boolean isAgree, Type type, Consumer<Void> consumer) {
        // The consumer runs synchronously on this path; on the dialog path it runs only from
        // onConfirm, so rejecting or closing never calls it.
        if (isAgree) {
            consumer.accept(null);
        } else {
            AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
            // A null AppInfo takes the same tip branch as the new UI being off.
            if (appInfo != null && appInfo.isNewPrivacyUI()) {
                // Only SHAN_YAN_LOGIN gets the login wording on the confirm button; the other
                // three types share the continue wording.
                String agree = type == Type.SHAN_YAN_LOGIN ? Utils.getLangTextByKey("yh_privacy_agree_login") : Utils.getLangTextByKey("yh_privacy_agree_continue");
                String userAgreement = Utils.getLangTextByKey("yh_user_agreement1");
                String privacyAgreement = Utils.getLangTextByKey("yh_user_agreement2");
                // Both link texts are formatted into the content first so that the spans below can
                // find them by searching msg.
                String msg = String.format(Utils.getLangTextByKey("yh_privacy_content"), userAgreement, privacyAgreement);
                SpannableString ss = new SpannableString(msg);
                // The span covers the first occurrence of the user-agreement text, e.g. with msg
                // "Read A and B" and A at index 5 it covers 5 to 6.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The URL is read from the captured AppInfo at tap time, not when the
                        // dialog is built.
                        WebViewDialog dialog = new WebViewDialog(context, appInfo.getUrl().getUserAgreementUrl(), userAgreement);
                        dialog.setTitleBarHide(false);
                        dialog.show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Both links share this color and drop the default ClickableSpan
                        // underline.
                        ds.setColor(Utils.getColor("yh_color_E35046"));
                        ds.setUnderlineText(false);
                    }
                }, msg.indexOf(userAgreement), msg.indexOf(userAgreement) + userAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Same span as above, placed on the first occurrence of the privacy-policy text
                // and opening the privacy policy URL.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebViewDialog dialog = new WebViewDialog(context, appInfo.getUrl().getPrivacyPolicyUrl(), privacyAgreement);
                        dialog.setTitleBarHide(false);
                        dialog.show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Utils.getColor("yh_color_E35046"));
                        ds.setUnderlineText(false);
                    }
                }, msg.indexOf(privacyAgreement), msg.indexOf(privacyAgreement) + privacyAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The left button rejects and the right one accepts, labelled by the
                // type-dependent text chosen above.
                ConfirmDialog dialog = new ConfirmDialog.Builder()
                        .setContext(context)
                        .setTitle(Utils.getLangTextByKey("yh_privacy_title"))
                        .setContent(ss)
                        .setLeftBtn(Utils.getLangTextByKey("yh_privacy_reject"))
                        .setRightBtn(agree)
                        .setConfirmCallback(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The action runs before the agree event is tracked.
                                consumer.accept(null);
                                EventTrackUtils.trackPrivacySecondaryAgree(type.value);
                            }

                            @Override
                            public void onCancel() {
                                // A reject is only tracked; the caller gets no signal.
                                EventTrackUtils.trackPrivacySecondaryReject(type.value);
                            }
                        }).build();
                dialog.show();
                // The popup event is tracked right after show, once per dialog shown.
                EventTrackUtils.trackPrivacySecondaryPopup(type.value);
            } else {
                TipUtils.showTip(Utils.getLangTextByKey("yh_login_phone_check_user_agreement"));
            }
        }
    }

    /**
     * Login flow that asked for consent; its value is the number sent with every privacy tracking
     * event.
     */
    public enum Type {
        SHAN_YAN_LOGIN(1),
        SMS_LOGIN(2),
        PASSWORD_LOGIN(3),
        OTHER_LOGIN(4);

        private final int value;

        Type(int value) {
            this.value = value;
        }
    }
}
