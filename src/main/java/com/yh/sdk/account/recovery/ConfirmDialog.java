/*
 * A modal confirmation dialog with an optional title, an optional message and two buttons,
 * configured through the nested Builder. The constructor chooses the context, sets full-screen
 * window flags and inflates the layout. onCreate then reads the Builder's fields to fill the text
 * views and wires both buttons to dismiss the dialog and notify the listener. A back press also
 * reaches the listener's onCancel. show() checks the activity state and drops any exception thrown
 * by the framework show call.
 */
package com.yh.sdk.account.recovery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.listener.DialogActions;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

public class ConfirmDialog extends Dialog {
    /**
     * The Builder itself is kept, not copied. Its fields are read in onCreate, which runs on the
     * first show, so builder changes made after build() but before that show still take effect.
     */
    private final Builder config;

    public ConfirmDialog(Builder config) {
        // With no context on the builder, the SDK's current activity is used, so build() works
        // without setContext. The theme is a style looked up by name through ResUtils.
        super(
                config.context == null ? YHSDK.sharedInstance().getActivity() : config.context,
                ResUtils.getStyle(StringDecoder.decode(new byte[]{}, new byte[]{})));
        Window window = getWindow();
        if (window != null) {
            // A window feature must be requested before any content is added, or Android throws,
            // which is why setContentView comes only after this window setup.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
            // Passing the same value as both flags and mask turns on hardware acceleration and
            // full screen while leaving other window flags unchanged.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            UiUtils.setFullWindowMode(getWindow());
        }
        // A touch outside never closes the dialog; only the two buttons or a back press do.
        setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and "" alike, so with no title the title view is not
        // touched at all.
        if (!TextUtils.isEmpty(config.title)) {
            TextView title = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
            title.setVisibility(View.VISIBLE);
            title.setText(config.title);

            // Only a SpannableString gets LinkMovementMethod, which lets its ClickableSpans react
            // to taps; the transparent highlight hides the tap colour. Other Spanned types such as
            // SpannedString do not match this check.
            if (config.title instanceof SpannableString) {
                title.setMovementMethod(LinkMovementMethod.getInstance());
                title.setHighlightColor(Color.TRANSPARENT);
            }
        }

        if (!TextUtils.isEmpty(config.message)) {
            TextView message = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
            message.setVisibility(View.VISIBLE);
            message.setText(config.message);

            if (config.message instanceof SpannableString) {
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setHighlightColor(Color.TRANSPARENT);
            }
        }

        // Both buttons are always used; when no text was supplied, each falls back to a localized
        // default.
        Button cancelButton = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (!TextUtils.isEmpty(config.cancelText)) {
            cancelButton.setText(config.cancelText);
        } else {
            cancelButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // dismiss() does not fire the OnCancelListener set below, so a tap on this button
                // reports onCancel exactly once.
                dismiss();

                if (config.listener != null) {
                    config.listener.onCancel();
                }
            }
        });

        Button confirmButton = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (!TextUtils.isEmpty(config.confirmText)) {
            confirmButton.setText(config.confirmText);
        } else {
            confirmButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();

                if (config.listener != null) {
                    config.listener.onConfirm();
                }
            }
        });

        // Runs on a back press or any cancel() call, so the listener hears onCancel even though no
        // button was tapped.
        setOnCancelListener(dialog -> {
            if (config.listener != null) {
                config.listener.onCancel();
            }
        });
    }

    @Override
    public void show() {
        if (ActivityStates.isActivityAlive(getContext())) return;

        // Exceptions from the framework show, such as a window token that is no longer valid, are
        // printed and dropped, so callers never see them.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A mutable holder whose setters return this for chaining. ConfirmDialog reads its
     * package-private fields directly.
     */
    public static class Builder {
        CharSequence title;
        CharSequence confirmText;
        CharSequence cancelText;
        CharSequence message;
        Context context;
        DialogActions listener;

        public Builder setTitle(CharSequence title) {
            this.message = title;
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.title = message;
            return this;
        }

        /**
         * A null listener is allowed, since every callback site checks for it.
         */
        public Builder setListener(DialogActions listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
