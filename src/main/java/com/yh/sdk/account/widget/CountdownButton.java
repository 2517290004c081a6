/*
 * Drives one button through a countdown: the constructor disables it, each onTick shows the
 * seconds left with a localized suffix and keeps it disabled, and onIdle restores the resend text,
 * color and enabled state.
 */
package com.yh.sdk.account.widget;

import android.widget.Button;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;

/**
 * Updates a button's text and state during a countdown.
 */
public class CountdownButton implements CountdownCallback {
    private final Button button;

    public CountdownButton(Button button) {
        this.button = button;
        this.button.setEnabled(false);
    }

    @Override
    public void onTick(int remainingSeconds) {
        // The number is prepended to the localized text, so remainingSeconds 30 shows "30"
        // followed by that text.
        button.setText(remainingSeconds + AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},new byte[]{})));
        button.setTextColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{},new byte[]{})));
        button.setEnabled(false);
    }

    @Override
    public void onIdle() {
        String resendText = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},new byte[]{}));
        button.setText(resendText);
        button.setEnabled(true);
        button.setTextColor(AccountUtils.getColorByName(StringDecoder.decode(new byte[]{},new byte[]{})));
    }
}
