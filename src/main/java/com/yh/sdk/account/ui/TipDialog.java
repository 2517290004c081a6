/*
 * Shows a short message in a full-width, full-screen overlay window and closes itself. The
 * constructor sets up the window before any content is set. onCreate fills in the message, then
 * waits 1.5 seconds on a background thread and dismisses on the UI thread. Touches outside the
 * window do not close the dialog.
 */
package com.yh.sdk.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import bolts.Task;

import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;

public class TipDialog extends Dialog {

    private String mMessage;
    private TextView mMessageTv;

    public TipDialog(Context context, String message) {
        super(context, ResUtils.getStyle("YHTipDialogTheme"));
        mMessage = message;

        Window window = getWindow();

        // Android requires requestFeature to run before content is added, which is why this comes
        // before setContentView at the end of the constructor.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.setWindowAnimations(ResUtils.getStyle("YHDialogAnimTip"));

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        // The same value is passed as flags and mask, so exactly these three bits are set.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        UiUtils.setFullWindowMode(window);

        setCanceledOnTouchOutside(false);

        setContentView(ResUtils.getLayout("dialog_tip"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        mMessageTv = findViewById(ResUtils.getId("tv_message"));
        mMessageTv.setText(mMessage);

        // dismiss automatically after a short delay
        Task.call(() -> {
            Thread.sleep(1500);
            return 1;
        }, Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> {
                    dismiss();
                    return 1;
                }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside-touch events are reported as handled here, so they never reach the default
        // handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
