/*
 * Drives an email-resend button through a countdown: it is disabled and grey while ticking, then
 * re-enabled in the accent color with resend text.
 */
package com.yh.sdk.account.listener;

import android.widget.Button;

import com.yh.sdk.account.util.Utils;

public class EmailResendCountDownListener implements CountDownListener {

    private final Button mEmailResendBtn;

    public EmailResendCountDownListener(Button button) {
        mEmailResendBtn = button;
        // The button is disabled as soon as the listener is built, before the first tick.
        mEmailResendBtn.setEnabled(false);
    }

    @Override
    public void onTick(int time) {
        // The number left goes before the localized suffix, e.g. time 30 gives "30" followed by
        // that text.
        mEmailResendBtn.setText(time + Utils.getLangTextByKey("yh_phone_code_get"));
        mEmailResendBtn.setTextColor(Utils.getColor("yh_color_B9B9B9"));
        mEmailResendBtn.setEnabled(false);
    }

    @Override
    public void onFinish() {
        mEmailResendBtn.setText(Utils.getLangTextByKey("yh_re_sending_email"));
        mEmailResendBtn.setEnabled(true);
        mEmailResendBtn.setTextColor(Utils.getColor("yh_color_E35046"));
    }
}
