/*
 * Contract for a stack of dialog views plus a separate loading indicator, implemented by
 * DialogStackImpl.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.base.DialogView;

public interface DialogStack {
    void show(DialogView dialog);

    void hideLoading();

    void showLoading(String msg);

    void popUntil(Class<? extends DialogView> dialog);

    void back();

    void dismiss();

    void push(DialogView dialog);

    int size();
}
