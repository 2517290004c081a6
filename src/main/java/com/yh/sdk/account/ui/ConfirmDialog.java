/*
 * A full-screen confirm dialog with an optional title and content and two buttons, configured
 * through its nested Builder and created by build(). The constructor prepares the window and sets
 * the layout, and onCreate then fills the views from the builder's values; button labels fall back
 * to language-table texts. Both buttons close the dialog and report to the optional
 * ConfirmCallback: confirm through onConfirm, and cancel through onCancel. A system cancel also
 * reports onCancel.
 */
package com.yh.sdk.account.ui;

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

import com.yh.sdk.account.callback.ConfirmCallback;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

/**
 * 自定义弹窗
 *
 */
public class ConfirmDialog extends Dialog {
    private final Builder mBuilder;

    public ConfirmDialog(Builder builder) {
        // If the builder has no context, the SDK's current activity serves as the dialog's
        // context.
        super(builder.context != null ? builder.context : YHSDK.sharedInstance().getActivity(), ResUtils.getStyle("YHConfirmDialogTheme"));
        Window window = getWindow();
        // Android requires requestFeature to be called before setContentView, so all window setup
        // comes before the layout is set further down.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        // 全面屏模式
        UiUtils.setFullWindowMode(getWindow());
        // Touches outside do not close the dialog, but a back press still cancels it and reaches
        // the cancel listener set in onCreate.
        setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getLayout("dialog_confirm"));
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(mBuilder.title)) {
            TextView tvTitle = findViewById(ResUtils.getId("tv_title"));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mBuilder.title);
            // Only a SpannableString gets LinkMovementMethod, which lets ClickableSpans inside it
            // receive taps; the transparent highlight hides the tint Android draws over a tapped
            // span.
            if (mBuilder.title instanceof SpannableString) {
                tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                tvTitle.setHighlightColor(Color.TRANSPARENT);
            }
        }
        if (!TextUtils.isEmpty(mBuilder.content)) {
            TextView tvContent = findViewById(ResUtils.getId("tv_content"));
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(mBuilder.content);
            if (mBuilder.content instanceof SpannableString) {
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setHighlightColor(Color.TRANSPARENT);
            }
        }
        Button btnConfirm = findViewById(ResUtils.getId("btn_confirm"));
        if (!TextUtils.isEmpty(mBuilder.rightBtnText)) {
            btnConfirm.setText(mBuilder.rightBtnText);
        } else {
            btnConfirm.setText(Utils.getLangTextByKey("yh_confirm"));
        }
        btnConfirm.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog is dismissed first, and only then does the callback run.
                dismiss();
                if (mBuilder.confirmCallback != null) {
                    mBuilder.confirmCallback.onConfirm();
                }
            }
        });

        Button btnCancel = findViewById(ResUtils.getId("btn_cancel"));
        if (!TextUtils.isEmpty(mBuilder.leftBtnText)) {
            btnCancel.setText(mBuilder.leftBtnText);
        }else {
            btnCancel.setText(Utils.getLangTextByKey("yh_cancel"));
        }
        btnCancel.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (mBuilder.confirmCallback != null) {
                    mBuilder.confirmCallback.onCancel();
                }
            }
        });

        // dismiss() does not fire this listener, so the cancel button reports onCancel only once;
        // this path covers cancellation such as the back key.
        setOnCancelListener(dialog -> {
            if (mBuilder.confirmCallback != null) {
                mBuilder.confirmCallback.onCancel();
            }
        });

    }

    /**
     * Collects the dialog's settings. Each setter returns the builder for chaining, and unset
     * fields stay null, which onCreate treats as absent text or no callback.
     */
    public static class Builder {
        Context context;
        CharSequence title;
        CharSequence content;
        CharSequence leftBtnText;
        CharSequence rightBtnText;
        ConfirmCallback confirmCallback;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setLeftBtn(CharSequence leftBtnText) {
            this.leftBtnText = leftBtnText;
            return this;
        }


        public Builder setRightBtn(CharSequence rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        public Builder setConfirmCallback(ConfirmCallback confirmCallback) {
            this.confirmCallback = confirmCallback;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call creates a new dialog that keeps a reference to this builder, and onCreate
         * reads the fields only when it runs, so setter calls made before then still take effect.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
