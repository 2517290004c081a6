/*
 * Shows a full-screen, non-cancelable anti-addiction notice whose text depends on the
 * AntiaddictionStatus passed through its Builder. Its confirm button reports that status to the
 * settings service from ServiceLocator and then closes the dialog. The window is set up in the
 * constructor, and the views are filled in onCreate from the Builder's fields.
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

import com.yh.sdk.aggaccount.constants.AntiaddictionStatus;
import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

/**
 * 防沉迷弹窗
 */
public class AntiaddictionDialog extends Dialog {

    private final Builder builder;

    public AntiaddictionDialog(Builder builder) {
        // When no context was given to the Builder, the SDK's current activity is used as the
        // dialog context.
        super(builder.context == null ? YHSDK.sharedInstance().getActivity() : builder.context, ResUtils.getStyle(StringDecoder.decode(new byte[]{}, new byte[]{})));
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // requestFeature has to run before setContentView below, because Android rejects
            // feature requests once content has been added.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            UiUtils.setFullWindowMode(getWindow());
        }
        // With both cancel paths off, back presses and outside touches are ignored, and the
        // confirm button is the only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageTextView = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // The message view is made visible only for a non-empty message; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(builder.message)) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(builder.message);
            if (builder.styledMessage instanceof SpannableString) {
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                messageTextView.setHighlightColor(Color.TRANSPARENT);
            }
        }
        TextView content = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        content.setVisibility(View.VISIBLE);
        // The LOGGING_IN status gets its own localized text, and every other status, including
        // null, shares the second text.
        if (builder.status == AntiaddictionStatus.LOGGING_IN) {
            content.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            content.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        if (builder.styledMessage instanceof SpannableString) {
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setHighlightColor(Color.TRANSPARENT);
        }
        Button confirmButton = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The status is reported before the dialog is dismissed, so the settings listener
                // always sees the choice that closed it.
                ServiceLocator.getInstance().getSettings().onStatusChanged(builder.status);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (ActivityStates.isActivityAlive(getContext())) return;
        try {
            // An exception thrown by Dialog.show is printed rather than passed on, so a failed
            // display does not crash the caller.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builder class for easier instantiation of the {@link AntiaddictionDialog}.
     */
    public static class Builder {
        /**
         * Package-private so the dialog reads these fields directly; the context is only checked
         * when the dialog is constructed.
         */
        CharSequence message;
        CharSequence styledMessage;
        Context context;
        AntiaddictionStatus status;

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStatus(AntiaddictionStatus status) {
            this.status = status;
            return this;
        }

        public AntiaddictionDialog build() {
            return new AntiaddictionDialog(this);
        }
    }
}
