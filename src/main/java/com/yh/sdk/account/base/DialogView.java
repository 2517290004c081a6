package com.yh.sdk.account.base;

import com.yh.sdk.account.listener.ShowCallback;

/**
 * Interface for dialog views.
 */
public interface DialogView {

    void show2();

    void setListener(ShowCallback callback);

    void setCancelable(boolean flag);

    void setDismissOnTouch(boolean flag);

    /**
     * Returns whether the dialog is currently showing.
     */
    boolean isShowing();
}
