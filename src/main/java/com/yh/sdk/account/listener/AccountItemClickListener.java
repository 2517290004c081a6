/*
 * Receives the position and user of an account row that was chosen or deleted.
 */
package com.yh.sdk.account.listener;

import com.yh.sdk.account.entity.UserInfo;

public interface AccountItemClickListener {
    void onSelected(int pos, UserInfo data);

    void onDeleted(int pos, UserInfo data);
}
