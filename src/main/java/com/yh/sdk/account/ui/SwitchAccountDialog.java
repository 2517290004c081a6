/*
 * Lists the accounts saved in the user cache and lets the user pick one, delete one or log in with
 * it. The first cached account starts as the selection. Tapping the header row shows or hides the
 * list, and picking a row sets mSelectedUser, collapses the list and redraws the header. Login
 * with an expired account reopens the entrance dialog. Otherwise a token login runs, with the
 * entrance dialog as its fallback. Deleting goes through a confirm dialog, reloads the list from
 * the cache and restarts login when no account is left.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.sdk.account.adapter.AccountAdapter;
import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.callback.ConfirmCallback;
import com.yh.sdk.account.callback.common.AutoLoginCallback;
import com.yh.sdk.account.constant.LoginState;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.controller.ViewController;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.listener.AccountItemClickListener;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;

import java.util.List;

public class SwitchAccountDialog extends BaseDialog implements AccountItemClickListener {

    private AccountAdapter mAdapter;
    private TextView mGuestTipTv;
    private ListView mRecyclerView;
    /**
     * Holds the list as last read from the cache. After each deletion it is replaced so that index
     * 0 matches what the adapter shows.
     */
    private List<UserInfo> mUserInfoEntities;
    /**
     * Drives both the header display and the login button; it must point at one of the cached
     * accounts.
     */
    private UserInfo mSelectedUser;
    private ImageView mAccountIconIv;
    private TextView mUsernameTv;
    private View mIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGuestTipTv = findViewById("tv_guest_tip");
        mGuestTipTv.setText(Utils.getLangTextByKey("yh_tip_guest"));
        mAccountIconIv = findViewById("iv_account_icon");
        mUsernameTv = findViewById("tv_username");
        Button loginBtn = findViewById("btn_login");
        TextView otherLogin = findViewById("tv_other_login");
        mIndicatorView = findViewById("iv_indicator");
        mRecyclerView = findViewById("rv_account");

        mUserInfoEntities = ManagerUtils.getUserCacheManager().getAllUser();
        // With no cached accounts, nothing below runs: the buttons keep no text or listener and
        // mSelectedUser stays null.
        if (mUserInfoEntities != null && !mUserInfoEntities.isEmpty()) {
            mAdapter = new AccountAdapter(getContext(), mUserInfoEntities);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setAccountItemClickListener(this);
            mSelectedUser = mUserInfoEntities.get(0);
            refreshTopAccountInfo();
            setOnClickListener("ll_switch_account", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's visibility is the toggle state. Opening turns the indicator to
                    // 180 degrees, and closing sets it back to 0.
                    if (mRecyclerView.getVisibility() == View.VISIBLE) {
                        setRecyclerViewAndIndicatorStatus(View.GONE, 0);
                    } else {
                        setRecyclerViewAndIndicatorStatus(View.VISIBLE, 180);
                    }
                }
            });

            otherLogin.setText(Utils.getLangTextByKey("yh_other_login"));
            otherLogin.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    ViewController.showDialog(new OneTapLoginDialog());
                }
            });

            loginBtn.setText(Utils.getLangTextByKey("yh_login_title"));
            loginBtn.setOnClickListener(new LimitClickListener() {
                @Override
                public void onViewClick(View v) {
                    // 102: user is logged out, go through the entrance again
                    if (mSelectedUser.getLoginState() == LoginState.EXPIRED) {
                        ViewController.showDialog(new EntranceDialog(mSelectedUser.getAreaCode(), mSelectedUser.getPhone()));
                        return;
                    }
                    ViewController.showLoading(Utils.getLangTextByKey("yh_logining"));
                    CommonManager commonManager = ManagerUtils.getCommonManager();
                    AutoLoginCallback autoLoginCallback = new AutoLoginCallback();
                    autoLoginCallback.setUserInfo(mSelectedUser);
                    // If the stored token is rejected, the user goes to the entrance dialog
                    // prefilled with this account's area code and phone instead of staying on this
                    // list.
                    autoLoginCallback.setHandleUiOnTokenFailed(() -> ViewController.showDialog(new EntranceDialog(mSelectedUser.getAreaCode(), mSelectedUser.getPhone())));
                    commonManager.loginByToken(mSelectedUser, getSource(), autoLoginCallback);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTrackUtils.trackSwitchAccountPopup();
    }

    /**
     * Builds the header text from the username. The user id is appended for guest accounts and for
     * channel-16 accounts that are not guests. The first check excludes guests, so the id is never
     * appended twice: a guest on channel 16 gets it once, through the second branch.
     */
    private void refreshTopAccountInfo() {
        int loginChannel = mSelectedUser.getLoginChannel();
        String username = mSelectedUser.getUsername();
        if (loginChannel == 16 && mSelectedUser.getLoginType() != LoginType.GUEST) {
            username += mSelectedUser.getUserId();
        }
        // 16: guest login
        if (mSelectedUser.getLoginType() == LoginType.GUEST) {
            mGuestTipTv.setVisibility(View.VISIBLE);
            username += mSelectedUser.getUserId();
        } else {
            // INVISIBLE rather than GONE, so the guest tip keeps its space and the header layout
            // does not shift between accounts.
            mGuestTipTv.setVisibility(View.INVISIBLE);
        }
        mAccountIconIv.setImageResource(Utils.getIconResChannel(mSelectedUser.getLoginChannel()));
        mUsernameTv.setText(username);
    }

    /**
     * The userInfo parameter is captured by the confirm callback. Nothing changes unless the user
     * confirms.
     */
    @Override
    public void onDeleted(int position, UserInfo userInfo) {
        new ConfirmDialog.Builder()
                .setTitle(Utils.getLangTextByKey("yh_confirm_delete_account_tip"))
                .setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
                        userCacheManager.deleteUserInfo(userInfo);
                        // Re-reading the cache keeps mUserInfoEntities and the adapter in step
                        // with the deletion. The list is collapsed so the header shows the result.
                        mUserInfoEntities = userCacheManager.getAllUser();
                        mAdapter.update(mUserInfoEntities);
                        setRecyclerViewAndIndicatorStatus(View.GONE, 0);
                        // Deleting the last cached account closes the dialogs and starts a fresh
                        // login, because the selection below would have no account to point at.
                        if (userCacheManager.isEmpty()) {
                            ViewController.dismiss();
                            ManagerUtils.getUiManager().login();
                            return;
                        }
                        // Deleting the top entry (position 0) or the selected account changes the
                        // selection, to the new first account. Deleting any other row keeps the
                        // current selection.
                        switch (userInfo.equals(mSelectedUser) ? 0 : position) {
                            case 0: {
                                mSelectedUser = mUserInfoEntities.get(0);
                                refreshTopAccountInfo();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build().show();
    }

    @Override
    public void onSelected(int position, UserInfo userInfo) {
        mSelectedUser = userInfo;
        setRecyclerViewAndIndicatorStatus(View.GONE, 0);
        refreshTopAccountInfo();
    }

    /**
     * Always called as a pair, GONE with 0 or VISIBLE with 180, so the arrow's rotation matches
     * whether the list is open.
     */
    private void setRecyclerViewAndIndicatorStatus(int visibility, int rotation) {
        mRecyclerView.setVisibility(visibility);
        mIndicatorView.setRotation(rotation);
    }

    @Override
    protected String getLayoutName() {
        return "dialog_switch_account";
    }
}
