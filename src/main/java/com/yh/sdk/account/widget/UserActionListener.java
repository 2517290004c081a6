package com.yh.sdk.account.widget;

import com.yh.sdk.account.entity.OffUserInfo;

/**
 * Callback for actions on a user at a position.
 */
public interface UserActionListener {

    void onConfirm(int position, OffUserInfo user);

    void onCancel(int position, OffUserInfo user);
}
