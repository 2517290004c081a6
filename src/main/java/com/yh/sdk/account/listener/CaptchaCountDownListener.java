/*
 * Drives a captcha button through a countdown: it is disabled and grey while ticking, then
 * re-enabled in the accent color with retry text.
 */
package com.yh.sdk.account.listener;

import android.widget.Button;

import com.yh.sdk.account.util.Utils;

public class CaptchaCountDownListener implements CountDownListener {
    private final Button mCaptchaBtn;

    public CaptchaCountDownListener(Button mCaptchaBtn) {
        this.mCaptchaBtn = mCaptchaBtn;
        // The button is disabled as soon as the listener is built, before the first tick.
        this.mCaptchaBtn.setEnabled(false);
    }

    @Override
    public void onTick(int time) {
        // The seconds left go before the localized suffix, e.g. time 60 gives "60" followed by
        // that text.
        mCaptchaBtn.setText(time + Utils.getLangTextByKey("yh_phone_code_get"));
        mCaptchaBtn.setTextColor(Utils.getColor("yh_color_B9B9B9"));
        mCaptchaBtn.setEnabled(false);

    }

    @Override
    public void onFinish() {
        String text = Utils.getLangTextByKey("yh_phone_code_reget");
        mCaptchaBtn.setText(text);
        mCaptchaBtn.setEnabled(true);
        mCaptchaBtn.setTextColor(Utils.getColor("yh_color_E35046"));
    }
}
