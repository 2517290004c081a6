/*
 * Static facade that forwards each dialog-stack and loading call to the DialogManager from
 * ManagerUtils. The delayed variants post the same forwarded call to the UI thread after the given
 * delay.
 */
package com.yh.sdk.account.controller;

import com.yh.sdk.account.interfaze.IDialog;
import com.yh.sdk.account.manager.DialogManager;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.common.util.UiThreadUtils;

public class ViewController {

    public static void showLoading() {
        ViewController.showLoading(null);
    }

    public static void showLoading(String txt) {
        getViewService().showLoading(txt);
    }

    public static void hideLoading() {
        getViewService().hideLoading();
    }

    public static void dismiss() {
        getViewService().dismiss();
    }

    public static void delayDismiss(long delay) {
        // Runs dismiss later on the UI thread rather than at once.
        UiThreadUtils.runOnUiThread(ViewController::dismiss, delay);
    }

    public static void backTo(Class<? extends IDialog> toBeBackClz) {
        getViewService().backTo(toBeBackClz);
    }

    public static void back() {
        getViewService().back();
    }

    private static DialogManager getViewService() {
        return ManagerUtils.getDialogManager();
    }

    public static void pushNoShowDialog(IDialog dialog) {
        getViewService().pushNoShow(dialog);
    }

    public static void showDialog(IDialog dialog) {
        getViewService().show(dialog);
    }

    public static void showDialogDelay(final IDialog dialog, final long delay) {
        // The dialog is captured now and shown on the UI thread once the delay has passed.
        UiThreadUtils.runOnUiThread(() -> getViewService().show(dialog), delay);
    }

    /**
     * Only this method tolerates a missing manager, reporting 0 dialogs.
     */
    public static int getDialogSize() {
        DialogManager service = getViewService();
        return service == null ? 0 : service.getDialogSize();
    }
}
