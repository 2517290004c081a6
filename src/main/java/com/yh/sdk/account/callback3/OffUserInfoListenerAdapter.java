/*
 * Do-nothing OffUserInfoListener that lets subclasses override only onSuccess or onError as
 * required.
 */
package com.yh.sdk.account.callback3;

import com.yh.sdk.account.entity.OffUserInfo;

public class OffUserInfoListenerAdapter implements OffUserInfoListener {
    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onSuccess(OffUserInfo info) {

    }
}
