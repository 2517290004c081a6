/*
 * Shows a full-screen, title-less loading dialog with a message line over the SDK's current
 * activity, and it cannot be closed by touching outside it. showLoading stores the message, writes
 * it to the view when that view is found, and shows the dialog. onCreate runs on the first show
 * and applies the stored message. stopLoading dismisses the dialog.
 */
package com.yh.sdk.account.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

public class LoadingDialog extends Dialog {

    public LoadingDialog() {
        super(YHSDK.sharedInstance().getActivity(), ResUtils.getStyle("YHLoadingDialogTheme"));
        Window window = getWindow();
        // requestFeature has to come before the setContentView call below, because Android throws
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(ResUtils.getStyle("YHDialogAnimLoading"));
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UiUtils.setFullWindowMode(getWindow());

        setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getLayout("dialog_loading"));
    }

    private String mMessage;
    private TextView mMessageTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageTv = (TextView) findViewById(ResUtils.getId("tv_message"));
        mMessageTv.setText(mMessage);
    }

    public void showLoading(String message) {
        // The message is stored first so onCreate can still apply it when the view is not yet
        // found; the null check skips the direct update in that case.
        mMessage = message;
        mMessageTv = (TextView) findViewById(ResUtils.getId("tv_message"));
        if (mMessageTv != null) {
            mMessageTv.setText(mMessage);
        }
        show();
    }

    public void stopLoading() {
        super.dismiss();
    }
}
