/*
 * Shows the signed-in user's account security screen: a header with channel icon, name and
 * optional ID line, a phone row, an ID row, and buttons to manage the account, log out or delete
 * it. The constructor seeds the ID card from a JSON response. onCreate looks up views and wires
 * the click handlers, and onBindViews fills the rows from the current user and that card. The
 * phoneEmpty and idCardEmpty flags, set while binding, decide whether tapping a row opens the
 * bind-phone or real-name page. Results from real-name verification or account management come
 * back through showIdCard, which refreshes the ID row.
 */
package com.yh.sdk.account.recovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.listener.DialogActions;
import com.yh.sdk.account.listener.IdCardListener;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.dialog2.DialogHelper;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.common.util.UiThreadUtils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IWebViewService;

import org.json.JSONObject;

public class AccountSecurityDialog extends BaseDialog {
    private TextView phoneText;
    private ImageView phoneArrow;
    private TextView idCardText;
    private ImageView idCardArrow;
    private View idCardRow;
    private View phoneRow;
    /**
     * Set to a new card by parseIdCard when the dialog is constructed; after that only showIdCard
     * replaces it, possibly with null.
     */
    private IdCard idCard;
    /**
     * True when the current user has no phone; set in onBindViews and read by showChangePhone, so
     * the bind page opens only in that state.
     */
    private boolean phoneEmpty;
    /**
     * Tracks whether the ID row shows its hint; updated by both onBindViews and showIdCard, and
     * read by fetchIdCard.
     */
    private boolean idCardEmpty;
    private ImageView channelIcon;
    private TextView usernameText;
    private TextView userIdText;
    private OffUserInfo userInfo;

    /**
     * Parsing happens before any view exists, so onBindViews can render the ID row straight from
     * the stored card.
     */
    public AccountSecurityDialog(JSONObject jsonObject) {
        parseIdCard(jsonObject);
    }

    private void showChangePhone() {
        // 跳转页面
        if (phoneEmpty) {
            // With a phone already bound, the tap does nothing.
            DialogHelper.showDialog(new BindPhoneActivity());
        }
    }

    private void fetchIdCard() {
        if (idCardEmpty) {
            // The real-name page hands its result to showIdCard, which stores the card and redraws
            // the ID row; a non-empty ID number then clears idCardEmpty, so later taps stop
            // reopening the page.
            DialogHelper.showDialog(new RealNameActivity(new IdCardListener() {
                @Override
                public void onIdCardResult(IdCard card) {
                    showIdCard(card);
                }
            }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view and string name in this class comes from StringDecoder.decode; each findView
        // result is cast to the widget type the following code uses.
        phoneText = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        phoneArrow = (ImageView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        idCardText = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        idCardArrow = (ImageView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));

        idCardRow = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The ID row only acts while idCardEmpty is true; see fetchIdCard.
        idCardRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                fetchIdCard();
            }
        });
        phoneRow = findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        phoneRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showChangePhone();
            }
        });
        channelIcon = (ImageView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        usernameText = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        userIdText = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));

        var headTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        headTextView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        bindClickByName(StringDecoder.decode(new byte[]{}, new byte[]{}), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onManageAccount();
            }
        });
        TextView resetTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        resetTextView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        bindClickByName(StringDecoder.decode(new byte[]{}, new byte[]{}), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The log-out steps sit in onCancel while onConfirm is left empty, so only the
                // onCancel path clears the session and switches screens.
                new ConfirmDialog.Builder().setMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}))).setListener(new DialogActions() {
                    @Override
                    public void onCancel() {
                        // Order here: clear the session, dismiss the current dialog, open the
                        // offline account list, then show a tip over whichever activity is on top.
                        ManagerRegistry.getCoreManager().clearSession();
                        DialogHelper.dismissDialog();
                        DialogHelper.showDialog(new OfflineAccountActivity());
                        PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}))); // 退出登录，展示离线账号列表页面
                    }

                    @Override
                    public void onConfirm() {

                    }
                }).build().show();
            }
        });
        TextView deleteTextView = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        deleteTextView.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));

        LinearLayout deleteLayout = (LinearLayout) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        deleteLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 点击销毁账号按钮 1，检查是否实名认证 idCard；2，打开官方注销页面
                boolean hasVerifyName = idCard != null && !TextUtils.isEmpty(idCard.getIdNum());
                // Deletion needs a card with a non-empty ID number; a null card or empty number
                // only shows a tip and never reaches the web page.
                if (!hasVerifyName) {
                    PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    return;
                }

                // The URL is read from the app config at tap time rather than kept from onCreate.
                String deleteAccountUrl = ManagerRegistry.getConfigManager().getAppInfo().getUrl().getDeleteAccountUrl();
                IWebViewService webViewService = ServiceManager.get(IWebViewService.class);
                // With no web-view service registered, the tap ends here without any message.
                if (webViewService != null) {
                    webViewService.loadUrl(deleteAccountUrl);
                }
            }
        });
    }

    /**
     * Guests get a confirmation that leads towards phone binding; every other login type opens the
     * account-management web page.
     */
    private void onManageAccount() {
        // 点击管理账号按钮
        if (userInfo.getLoginType() == LoginType.GUEST) {
            // 确认后跳转到绑定手机号页面
            new ConfirmDialog.Builder().setMessage(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}))).setListener(new DialogActions() {
                // As with log-out, the action is on onCancel; showChangePhone opens the bind page
                // only when no phone is bound.
                @Override
                public void onCancel() {
                    showChangePhone();
                }

                @Override
                public void onConfirm() {

                }
            }).build().show();
            return;
        }
        var appInfo = ManagerRegistry.getConfigManager().getAppInfo();
        // Registers a listener so an ID card produced during account management reaches showIdCard
        // and refreshes the ID row.
        ServiceLocator.getInstance().setSdkConfig(new IdCardListener() {
            @Override
            public void onIdCardResult(IdCard data) {
                showIdCard(data);
            }
        });
        // 注册 setOnDismissListener
        setOnDismissListener(dialog -> ServiceLocator.getInstance().setSdkConfig(null));
        var webViewService = ServiceManager.get(IWebViewService.class);
        if (webViewService != null) {
            webViewService.loadUrl(appInfo.getUrl().getManageUrl());
        }
    }

    // An ID card from real-name verification or from account management fills the ID row.
    private void showIdCard(IdCard data) {
        // The fields are updated on the calling thread; only the view change is posted to the UI
        // thread.
        idCard = data;
        var idHint = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A null card counts as empty, the same rule onBindViews uses.
        String idStr = idCard == null ? "" : idCard.getIdNum();
        idCardEmpty = TextUtils.isEmpty(idStr);
        UiThreadUtils.runOnUiThread(() -> {
            bindRow(idCardText, idCardArrow, idCardEmpty, idHint, idStr);
        });
    }

    /**
     * An empty row shows the hint with its arrow visible; a filled row shows the value and hides
     * the arrow.
     */
    private void bindRow(TextView tv, ImageView arrow, boolean empty, String hint, String value) {
        if (empty) {
            tv.setText(hint);
            arrow.setVisibility(View.VISIBLE);
        } else {
            tv.setText(value);
            arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Reads phoneText, idCardText, channelIcon and the other views looked up in onCreate, so it
     * must run after those lookups.
     */
    @Override
    protected void onBindViews() {
        // 1，登录用户的类型
        userInfo = ManagerRegistry.getUserManager().getCurrentUser();

        int loginType = userInfo.getLoginType();
        // 2，获取渠道icon图标
        int iconId = AccountUtils.getIconResId(userInfo.getLoginChannel());
        channelIcon.setImageResource(iconId);
        // 3，显示用户名，用户名登录时拼接用户ID
        String username = userInfo.getUsername();
        String userId = userInfo.getUserId();
        var prefix = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        userIdText.setText(prefix);
        // Guests get the user ID appended to the name; for example, username "guest" with ID
        // "1024" displays as "guest1024". The userIdText line, holding only the localized prefix,
        // is shown for guests and hidden for other types.
        if (loginType == LoginType.GUEST) {
            username += userId;
            userIdText.setVisibility(View.VISIBLE);
        } else {
            userIdText.setVisibility(View.GONE);
        }
        usernameText.setText(username);

        // 4，手机号点击去绑定
        var phoneHint = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The current user is read again here, and the phone row uses this second read.
        userInfo = ManagerRegistry.getUserManager().getCurrentUser();
        phoneText.setText(phoneHint);
        // 手机号绑定
        String phone = userInfo.getPhone();
        // Emptiness is decided from the raw phone before masking, so the masked text never changes
        // which state the row takes.
        phoneEmpty = TextUtils.isEmpty(phone);
        // The masked text is only displayed when phoneEmpty is false; otherwise bindRow shows the
        // hint.
        phone = AccountUtils.maskString(phone, 3, 4);
        bindRow(phoneText, phoneArrow, phoneEmpty, phoneHint, phone);

        // 身份信息点击进入绑定流程
        var idHint = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Same rule as showIdCard, so the ID row looks the same whether it comes from the
        // constructor's JSON or a later result.
        String idStr = idCard == null ? "" : idCard.getIdNum();
        idCardEmpty = TextUtils.isEmpty(idStr);
        bindRow(idCardText, idCardArrow, idCardEmpty, idHint, idStr);
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
        ;
    }

    /**
     * An empty card is created first, so idCard is non-null even for a null response or a missing
     * data object. Each field is copied only when non-empty; otherwise the card keeps its own
     * default.
     */
    private void parseIdCard(JSONObject response) {
        idCard = new IdCard();
        if (response == null) return;
        JSONObject dataJson = response.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (dataJson == null) return;
        String idNum = dataJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String name = dataJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(idNum)) {
            idCard.setIdNum(idNum);
        }
        if (!TextUtils.isEmpty(name)) {
            idCard.setName(name);
        }
    }
}
