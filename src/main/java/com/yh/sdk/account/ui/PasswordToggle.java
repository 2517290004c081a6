/*
 * Switches an EditText between masked and plain password input when the paired ImageView is
 * clicked, swapping the icon to match. bindToggle must be called to wire the click;
 * toggleVisibility can also be called directly.
 */
package com.yh.sdk.account.ui;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.common.util.ResUtils;

public class PasswordToggle {
    private final EditText passwordField;
    private final ImageView toggleIcon;
    /**
     * Starts false, so the first toggle switches the field to visible-password input.
     */
    private boolean visible = false;

    public PasswordToggle(EditText editText, ImageView imageView) {
        this.toggleIcon = imageView;
        this.passwordField = editText;
    }

    public void bindToggle() {
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVisibility();
            }
        });
    }

    public void toggleVisibility() {
        passwordField.clearFocus();

        visible = !visible;
        // Both branches keep TYPE_CLASS_TEXT and differ only in the variation flag, and each sets
        // an icon looked up by a decoded mipmap name.
        if (visible) {
            passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            toggleIcon.setImageResource(ResUtils.getMipmap(StringDecoder.decode(new byte[]{},
                    new byte[]{})));
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            toggleIcon.setImageResource(ResUtils.getMipmap(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }
}
