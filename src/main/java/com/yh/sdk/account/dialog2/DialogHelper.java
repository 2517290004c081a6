/*
 * Static shortcuts that route each dialog and loading call to the DialogStack returned by
 * ManagerRegistry's session manager, with two variants that post the call to the UI thread after a
 * delay.
 */
package com.yh.sdk.account.dialog2;

import com.yh.sdk.account.api.DialogStack;
import com.yh.sdk.account.base.DialogView;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.common.util.UiThreadUtils;

public class DialogHelper {

    public static void showMessage(String message) {
        dialogStack().showLoading(message);
    }

    public static void dismissDialog() {
        dialogStack().dismiss();
    }

    public static void showDialog(DialogView dialog) {
        dialogStack().show(dialog);
    }

    /**
     * Looked up on each call rather than cached, so a replaced session manager takes effect at
     * once.
     */
    private static DialogStack dialogStack() {
        return ManagerRegistry.getSessionManager();
    }

    public static void hideDialog() {
        dialogStack().hideLoading();
    }

    public static void showEmptyMessage() {
        showMessage(null);
    }

    /**
     * Deferred dialog dismiss.
     */
    public static void dismissLater(long delayMs) {
        // The method reference is queued, so the dismiss runs on the UI thread after delayMs and
        // acts on whatever dialog is on top at that moment.
        UiThreadUtils.runOnUiThread(DialogHelper::dismissDialog, delayMs);
    }

    public static void removeDialog(DialogView dialog) {
        // Pushes the given dialog onto the session stack.
        dialogStack().push(dialog);
    }

    public static int currentStatus() {
        DialogStack stack = dialogStack();
        // Reports 0 when no stack is registered.
        return stack == null ? 0 : stack.size();
    }

    public static void showDialogOfType(Class<? extends DialogView> dialogClass) {
        dialogStack().popUntil(dialogClass);
    }

    public static void cancelDialog() {
        dialogStack().back();
    }

    public static void showDialogLater(final DialogView dialog, long delayMs) {
        UiThreadUtils.runOnUiThread(() -> {
            dialogStack().show(dialog);
        }, delayMs);
    }

}
