/*
 * Switches an EditText between hidden and visible password input and swaps the eye icon to match.
 * ready() makes the icon clickable, and each click calls reverse().
 */
package com.yh.sdk.account.adapter;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yh.sdk.common.util.ResUtils;

public class EditTextStateAdapter {

    private final ImageView mImageView;
    private final EditText mEditText;

    /**
     * Starts false, and nothing is applied until the first reverse(), so the initial input type
     * and icon come from the layout; the first click shows the password.
     */
    private boolean mIsDisplayPassword = false;

    public EditTextStateAdapter(EditText editText, ImageView imageView) {
        mImageView = imageView;
        mEditText = editText;
    }

    public void reverse() {
        // Focus is cleared before the input type changes.
        mEditText.clearFocus();
        mIsDisplayPassword = !mIsDisplayPassword;
        if (mIsDisplayPassword) {
            // The visible-password variation is combined with the text class, just as the hidden
            // branch does below.
            mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mImageView.setImageResource(ResUtils.getMipmap("yh_account_password_visible"));
        } else {
            mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mImageView.setImageResource(ResUtils.getMipmap("yh_account_password_invisible"));
        }
    }

    public void ready() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reverse();
            }
        });
    }

}
