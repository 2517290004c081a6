/*
 * A single numeric EditText fills the frame. Its length filter stops input at six characters, and
 * a text watcher reports every change to the listener, calling onComplete as well when the text
 * reaches exactly six. getCaptcha reads the current text, and clear empties it, which also fires
 * onInput with an empty string.
 */
package com.yh.sdk.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The captcha input: six digits, reported as they are typed and once all six are there.
 */
public class CaptchaView extends FrameLayout {

    public static final int LENGTH = 6;

    /**
     * Only onComplete must be implemented because onInput has a default, so a lambda can serve as
     * the listener.
     */
    public interface CaptchaListener {
        void onComplete(String captcha);

        default void onInput(String captcha) {
        }
    }

    private final EditText input;
    private CaptchaListener listener;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps typed and pasted text at LENGTH characters, so the length in afterTextChanged can
        // reach six but never exceed it.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.setTextColor(Color.parseColor("#212121"));
        input.setHint("······");
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are ignored, and they are not replayed when a
                // listener is set later.
                if (listener == null) return;
                listener.onInput(s.toString());
                // onInput runs before onComplete, so on the sixth digit the listener sees the full
                // code twice.
                if (s.length() == LENGTH) listener.onComplete(s.toString());
            }
        });
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public String getCaptcha() {
        return input.getText().toString();
    }

    public void clear() {
        input.setText("");
    }
}
