package com.yh.sdk.account.listener;

/**
 * Callbacks around showing a dialog.
 */
public interface ShowCallback {
    void onPrepare();
    void onShown();

}
