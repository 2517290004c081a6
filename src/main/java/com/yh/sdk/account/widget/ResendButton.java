/*
 * Applies the same countdown display as CountdownButton to a resend button, disabling it on
 * construction and on every tick and enabling it again in onIdle.
 */
package com.yh.sdk.account.widget;

import android.widget.Button;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;

/** Updates a resend button's text and state during a countdown. */
public class ResendButton implements CountdownCallback {
    private final Button button;

    public ResendButton(Button resendButton) {
        this.button = resendButton;
        // Disabled at once so it cannot be pressed before the first onTick or onIdle arrives.
        this.button.setEnabled(false);
    }

    @Override
    public void onTick(int remainingSeconds) {
        // remainingSeconds is turned into text by string concatenation, so 0 shows as "0" followed
        // by the localized text.
        button.setText(
                remainingSeconds
                        + AccountUtils.getLocalizedText(
                                StringDecoder.decode(new byte[]{},new byte[]{})));
        button.setTextColor(
                AccountUtils.getColorByName(
                        StringDecoder.decode(new byte[]{},new byte[]{})));
        button.setEnabled(false);
    }

    @Override
    public void onIdle() {
        button.setText(
                AccountUtils.getLocalizedText(
                        StringDecoder.decode(new byte[]{},new byte[]{})));
        // Only onIdle enables the button, so it stays disabled until the countdown reports idle.
        button.setEnabled(true);
        button.setTextColor(
                AccountUtils.getColorByName(
                        StringDecoder.decode(new byte[]{},new byte[]{})));
    }
}
