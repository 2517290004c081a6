/*
 * Listener for the confirm dialog shown when real-name verification is closed unverified.
 * Confirming resets the account facade and reports error -1402 to the user store. Cancelling
 * reopens the verification dialog with the same user and callback, so the cycle can repeat.
 */
package com.yh.sdk.account.util2;

import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.listener.DialogActions;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.impl.AccountFacade;
import com.yh.sdk.common.callback.InnerCallback;

class RealnameCallback implements DialogActions {
    final OffUserInfo info;
    final com.yh.sdk.common.callback.InnerCallback callback;
    RealnameCallback(OffUserInfo info, InnerCallback callback){
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        AccountFacade.getInstance().reset();
        ServiceLocator.getInstance().getUserStore().onError(-1402,"no realname");    }

    @Override
    public void onCancel() {
        AntiaddictionHelper.showRealnameDialog(info,callback);
    }
}
