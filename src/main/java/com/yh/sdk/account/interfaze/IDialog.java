/*
 * Contract a dialog keeps to be driven by the SDK's dialog stack.
 */
package com.yh.sdk.account.interfaze;

import com.yh.sdk.account.callback.DialogCallback;

public interface IDialog {

    void showYHDialog(DialogCallback callback);

    void dismissYHDialog();

    void shouldShowBack(boolean shouldShowBack);

    void shouldShowClose(boolean shouldShowClose);

    boolean isShowing();
}
