/*
 * Empty IdCardListener, so callers can override just onSuccess or onError; any callback left alone
 * does nothing.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.IdCard;

public class IdCardListenerAdapter implements IdCardListener {
    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onSuccess(IdCard card) {

    }
}
