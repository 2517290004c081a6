/*
 * Manages a stack of dialogs whose top is the most recently stacked one, plus a single loading
 * dialog kept outside the stack. show stacks a dialog only after it reports a successful display
 * and then closes the dialog that was visible before. back and backTo pop and dismiss entries and
 * re-show whatever becomes the top, and dismiss closes the loading dialog and empties the stack.
 */
package com.yh.sdk.account.manager.impl;

import com.yh.sdk.account.callback.DialogCallback;
import com.yh.sdk.account.interfaze.IDialog;
import com.yh.sdk.account.manager.DialogManager;
import com.yh.sdk.account.ui.LoadingDialog;

import java.util.Stack;

public class DialogManagerImpl implements DialogManager {

    public static final String TAG = DialogManagerImpl.class.getSimpleName();
    private final Stack<IDialog> mDialogs = new Stack<>();
    /**
     * 加载框，首次使用时创建
     */
    private LoadingDialog mLoadingDialog;

    public DialogManagerImpl() {
    }

    @Override
    public void showLoading(String msg) {
        // Created on first use and then reused, so hideLoading before any showLoading does
        // nothing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
        mLoadingDialog.showLoading(msg);
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.stopLoading();
        }
    }

    @Override
    public void pushNoShow(IDialog dialog) {
        mDialogs.push(dialog);
    }

    @Override
    public void show(final IDialog dialog) {
        IDialog oldDialog = null;
        // 取栈中最上层正在显示的弹窗，新弹窗显示成功后再将其关闭
        if (!mDialogs.isEmpty()) {
            for (int i = mDialogs.size() - 1; i >= 0; i--) {
                IDialog temp = mDialogs.get(i);
                if (temp.isShowing()) {
                    oldDialog = temp;
                    break;
                }
            }
        } else {
            // Only a dialog shown onto an empty stack gets shouldShowBack(false).
            dialog.shouldShowBack(false);
        }
        // The anonymous callback needs an effectively final copy of oldDialog.
        final IDialog oldDialogCopy = oldDialog;
        dialog.showYHDialog(new DialogCallback() {
            @Override
            public void onSuccess() {
                // The push happens only on success, so a dialog that fails to show is never
                // stacked and the previous dialog stays open.
                mDialogs.push(dialog);
                if (oldDialogCopy == null) {
                    return;
                }
                oldDialogCopy.dismissYHDialog();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void back() {
        if (mDialogs.empty()) {
            return;
        }
        // The top is popped and dismissed first. The dialog below is then re-shown, and any
        // failure to show it is ignored.
        IDialog oldDialog = mDialogs.pop();
        oldDialog.dismissYHDialog();

        if (mDialogs.empty()) {
            return;
        }
        IDialog dialog = mDialogs.peek();
        dialog.showYHDialog(new DialogCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void backTo(Class<? extends IDialog> cls) {
        int size = mDialogs.size();
        // The loop runs at most size times, so peek is never called on an empty stack. With A, B,
        // C stacked and C on top, backTo(A's class) pops and dismisses C and B and re-shows A,
        // which stays stacked. If no dialog matches, the stack ends up empty.
        for (int i = 0; i < size; i++) {
            IDialog topDialog = mDialogs.peek();
            if (cls.isInstance(topDialog)) {
                topDialog.showYHDialog(new DialogCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                return;
            }
            mDialogs.pop();
            topDialog.dismissYHDialog();
        }
    }

    @Override
    public void dismiss() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Size is read once because each pop shrinks the stack.
        int size = mDialogs.size();
        for (int i = 0; i < size; i++) {
            IDialog yhdDialog = mDialogs.pop();
            yhdDialog.dismissYHDialog();
        }
    }

    @Override
    public int getDialogSize() {
        if (mDialogs == null) {
            return 0;
        }
        return mDialogs.size();
    }
}
