/*
 * Shows the stored offline accounts in a dialog where the player can pick one from a collapsible
 * list, remove entries, switch to another login, or continue with the chosen account. onCreate
 * loads every user from the user manager and binds them to an OffUserAdapter, which reports row
 * taps through onConfirm and removals through onCancel. selectedUser starts as the first account
 * and is the shared state read by the continue button, both row callbacks and updateUserView.
 * Continuing with an expired account opens phone login directly; otherwise the account is uploaded
 * with a callback whose completion opens phone login.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.constant.LoginState;
import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.sdk.account.listener.DialogActions;
import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.callback2.LoginFlowCallback;
import com.yh.sdk.account.crypto.StringCipher;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.widget.UserActionListener;
import com.yh.sdk.account.ui.OffUserAdapter;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;

import java.util.List;

/**
 * 离线账号列表页面
 */
public class OfflineAccountActivity extends BaseDialog implements UserActionListener {
    private List<OffUserInfo> accounts;
    private OffUserAdapter adapter;
    private TextView usernameText;
    private TextView hintText;
    private ImageView channelIcon;
    private ListView accountList;
    private View arrowView;
    private OffUserInfo selectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hintText = (TextView) findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        hintText.setText(AccountUtils.getLocalizedText(StringCipher.decrypt(new byte[]{}, new byte[]{})));
        channelIcon = (ImageView) findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        usernameText = (TextView) findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        Button continueGameButton = (Button) findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        TextView switchAccountText = (TextView) findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        arrowView = findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));
        accountList = (ListView) findView(StringCipher.decrypt(new byte[]{}, new byte[]{}));

        // When the manager returns null or an empty list, onCreate stops here. The views are
        // found, but adapter and selectedUser stay null and no click handlers are bound.
        accounts = ManagerRegistry.getUserManager().getAllUsers();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        adapter = new OffUserAdapter(getContext(), accounts);
        accountList.setAdapter(adapter);
        adapter.setListener(this);

        // The list is known to be non-empty at this point, so index 0 exists and becomes the
        // default selection.
        selectedUser = accounts.get(0);

        updateUserView();
        bindClickByName(StringCipher.decrypt(new byte[]{}, new byte[]{}), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list. A visible list is hidden and the arrow goes back to 0 degrees;
                // a hidden list is shown and the arrow turns 180 degrees.
                if (accountList.getVisibility() == View.VISIBLE) {
                    setArrowState(View.GONE, 0);
                } else {
                    setArrowState(View.VISIBLE, 180);
                }
            }
        });

        switchAccountText.setText(AccountUtils.getLocalizedText(StringCipher.decrypt(new byte[]{}, new byte[]{})));
        switchAccountText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                DialogHelper.showDialog(new OneKeyLoginController());
            }
        });

        continueGameButton.setText(AccountUtils.getLocalizedText(StringCipher.decrypt(new byte[]{}, new byte[]{})));
        continueGameButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Expired accounts skip the upload and go straight to phone login, prefilled with
                // the stored area code and phone.
                if (selectedUser.getLoginState() == LoginState.EXPIRED) {
                    DialogHelper.showDialog(new PhoneLoginPage(selectedUser.getAreaCode(), selectedUser.getPhone()));
                } else {
                    DialogHelper.showMessage(AccountUtils.getLocalizedText(StringCipher.decrypt(new byte[]{}, new byte[]{})));
                    AccountApi api = ManagerRegistry.getCoreManager();
                    LoginFlowCallback loginFlowCallback = new LoginFlowCallback();

                    loginFlowCallback.setUserInfo(selectedUser);
                    // The lambda reads the selectedUser field when the completion runs, not when
                    // the click happened.
                    loginFlowCallback.setCompletion(() ->
                            DialogHelper.showDialog(new PhoneLoginPage(selectedUser.getAreaCode(), selectedUser.getPhone())));
                    api.uploadUserInfo(selectedUser, getDisposables(), loginFlowCallback);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records the switch-account popup event each time the dialog starts.
        EventTrackUtils.trackSwitchAccountPopup();
    }

    @Override
    public void onCancel(final int position, final OffUserInfo user) {
        // The store is changed only from the confirm dialog's onCancel branch; its onConfirm
        // branch does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder().setMessage(AccountUtils.getLocalizedText(StringCipher.decrypt(new byte[]{}, new byte[]{}))).setListener(new DialogActions() {
            @Override
            public void onCancel() {
                UserStore userStore = ManagerRegistry.getUserManager();
                userStore.removeUser(user);

                // The list is reloaded from the store instead of being edited in place, so
                // accounts and the adapter both reflect the store after the removal.
                accounts = userStore.getAllUsers();
                adapter.setUsers(accounts);

                setArrowState(View.GONE, 0);

                // Removing the last account closes the dialog and calls onDestroyed on the device
                // manager, and the selection logic below is skipped.
                if (userStore.isEmpty()) {
                    DialogHelper.dismissDialog();
                    ManagerRegistry.getDeviceManager().onDestroyed();
                    return;
                }
                // The selection moves only when the removed row was position 0 or was the selected
                // user. For example, removing row 2 while row 0 is selected keeps the current
                // selection; otherwise the new first account is selected.
                if (position != 0 && !user.equals(selectedUser)) {
                    return;
                }

                selectedUser = accounts.get(0);
                updateUserView();
            }

            @Override
            public void onConfirm() {
            }
        }).build();
        confirmDialog.show();
    }

    @Override
    protected String getLayoutName() {
        return StringCipher.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public void onConfirm(int position, OffUserInfo user) {
        // A row tap selects that user, collapses the list and refreshes the header.
        selectedUser = user;
        setArrowState(View.GONE, 0);
        updateUserView();
    }

    /**
     * Used by the toggle, row selection and removal, so list visibility and arrow rotation always
     * change together.
     */
    private void setArrowState(int state, int rotation) {
        accountList.setVisibility(state);
        arrowView.setRotation(rotation);
    }

    private void updateUserView() {
        // Builds the displayed name. Channel 16 appends the user id, and a guest login appends it
        // again and shows the hint. For example, a guest on channel 16 named "abc" with id 7 shows
        // "abc77".
        int accountType = selectedUser.getLoginChannel();
        String username = selectedUser.getUsername();

        if (accountType == 16) {
            username += selectedUser.getUserId();
        }

        if (selectedUser.getLoginType() == LoginType.GUEST) {
            hintText.setVisibility(View.VISIBLE);
            username += selectedUser.getUserId();
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }

        // The icon is looked up from the login channel, the same value that drives the channel-16
        // case above.
        channelIcon.setImageResource(AccountUtils.getIconResId(selectedUser.getLoginChannel()));
        usernameText.setText(username);
    }
}
