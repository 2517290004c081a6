/*
 * OffUserInfoCallback with empty bodies; subclass it to override only the callbacks you need and
 * ignore the rest.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.OffUserInfo;

public class OffUserInfoCallbackAdapter implements OffUserInfoCallback {
    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onSuccess(OffUserInfo offUserInfo) {

    }
}
