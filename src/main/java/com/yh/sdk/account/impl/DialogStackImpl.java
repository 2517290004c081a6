/*
 * Keeps dialogs on a java.util.Stack, with the top last, and a loading dialog created on first use
 * and handled apart from the stack. show does not push directly. It installs a ShowCallback, and
 * only when the new dialog reports onShown is it pushed and the topmost showing dialog beneath it
 * passed to show2. back, popUntil and dismiss remove entries from the top and call show2 on each
 * one removed.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.api.DialogStack;
import com.yh.sdk.account.listener.ShowCallback;
import com.yh.sdk.account.base.DialogView;
import com.yh.sdk.account.recovery.LoadingDialog;

import java.util.Stack;

public class DialogStackImpl implements DialogStack {

    public static final String EMPTY = "";
    private final Stack<DialogView> dialogStack;
    private LoadingDialog loadingDialog;


    public DialogStackImpl() {
        dialogStack = new Stack<>();
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.showMessage(msg);
    }

    @Override
    public void back() {
        if (dialogStack.empty()) return;
        // Pops the top dialog and calls show2 on it; the new top, if any, is given a fresh
        // ShowCallback with empty handlers.
        DialogView dialog = dialogStack.pop();
        dialog.show2();
        if (dialogStack.empty()) return;
        DialogView backDialog = dialogStack.peek();
        backDialog.setListener(new ShowCallback() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onShown() {

            }
        });
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // The size is read once before popping, so the loop removes exactly the entries present at
        // the start and leaves the stack empty.
        int size = dialogStack.size();
        for (int i = 0; i < size; i++) {
            DialogView dialog = dialogStack.pop();
            dialog.show2();
        }
    }

    @Override
    public void push(DialogView dialog) {
        dialogStack.push(dialog);
    }

    @Override
    public int size() {
        return dialogStack == null ? 0 : dialogStack.size();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }

    @Override
    public void popUntil(Class<? extends DialogView> type) {
        // Pops from the top, calling show2 on each popped dialog, until the top is an instance of
        // type; that one stays and gets an empty ShowCallback. If nothing matches, the stack ends
        // empty, and the loop bound keeps peek off an empty stack.
        final int size = dialogStack.size();
        for (int i = 0; i < size; i++) {
            DialogView top = dialogStack.peek();
            if (type.isInstance(top)) {
                top.setListener(new ShowCallback() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onShown() {
                    }
                });
                return;
            }
            dialogStack.pop();
            top.show2();
        }
    }

    @Override
    public void show(DialogView dialog) {
        // Searches from the top down for the first dialog whose isShowing is true.
        DialogView lastView = null;
        //关闭最顶部的dialog
        if (!dialogStack.isEmpty()) {
            for (int i = dialogStack.size() - 1; i >= 0; i--) {
                DialogView view = dialogStack.get(i);
                if (view.isShowing()) {
                    lastView = view;
                    break;
                }
            }
        } else {
            // The first dialog shown on an empty stack is made non-cancelable.
            dialog.setCancelable(false);
        }
        final DialogView previous = lastView;
        dialog.setListener(new ShowCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onShown() {
                // The push happens only here, so until onShown fires, size() does not count the
                // new dialog and a later show call will not find it on the stack.
                dialogStack.push(dialog);
                if (previous == null) return;
                previous.show2();
            }
        });
    }
}
