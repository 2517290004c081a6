/*
 * Shows a full-width tip message in a dialog that closes itself 1.5 seconds after it is created.
 * The constructor sets the style, window animation, window type, flags and content layout.
 * onCreate widens the window, fills in the message and schedules dismiss on the UI thread with a
 * bolts Task delay. Outside touches are consumed, and show() checks the activity state and catches
 * exceptions from the base show.
 */
package com.yh.sdk.account.recovery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.yh.sdk.account.crypto.StringCipher;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;

/**
 * 自动消失提示弹窗，调用后1.5秒自动关闭
 */
public class TimedTipDialog extends Dialog {

    private String message;

    private TextView messageText;

    public TimedTipDialog(Context context, String message) {
        super(context, ResUtils.getStyle(StringCipher.decrypt(new byte[]{}, new byte[]{})));
        this.message = message;

        // The window is configured in the constructor because requestFeature must be called before
        // content is set, and setContentView below sets it.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(ResUtils.getStyle(StringCipher.decrypt(new byte[]{}, new byte[]{})));
            window.setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
            // 硬件加速 | 全屏 | 不拦截窗口外的触摸事件
            final int nativeVisFlag = 16778272;
            window.setFlags(nativeVisFlag, nativeVisFlag);
            UiUtils.setFullWindowMode(window);
        }
        setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getLayout(
                StringCipher.decrypt(new byte[]{}, new byte[]{})));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        messageText = (TextView) findViewById(ResUtils.getId(StringCipher.decrypt(new byte[]{}, new byte[]{})));
        messageText.setText(message);

        // The 1500 ms delay is counted from onCreate, which runs on the first show. Dismiss is run
        // on Task.UI_THREAD_EXECUTOR because dialog changes must happen on the UI thread.
        Task.delay(1500L).continueWith(new Continuation<Void, Integer>() {
            @Override
            public Integer then(Task<Void> uiTask) {
                dismiss();
                return 1;

            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE events are consumed here, so touches outside the dialog never reach the
        // base handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        if (ActivityStates.isActivityAlive(getContext())) {
            return;
        }

        // Any exception thrown by the base show is printed and not propagated to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
