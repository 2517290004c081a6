/*
 * Shows a dialog that sends the user to the web account center, where the description texts point
 * to changing the password, and offers one button that opens it. The layout is loaded by name
 * through the base dialog, all three texts come from the language table, and a popup tracking
 * event is recorded in onStart.
 */
package com.yh.sdk.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.base.BaseDialog;
import com.yh.sdk.account.listener.LimitClickListener;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.TipUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IWebViewService;

/**
 * 弹出账号中心引导页
 *
 */
public class AccountCenterDialog extends BaseDialog {

    @Override
    protected String getLayoutName() {
        return "dialog_account_center";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvDesc1 = findViewById("tv_desc1");
        TextView tvDesc2 = findViewById("tv_desc2");
        Button btnAccountCenter = findViewById("btn_account_center");
        tvDesc1.setText(Utils.getLangTextByKey("yh_go_web_change_password_desc1"));
        tvDesc2.setText(Utils.getLangTextByKey("yh_go_web_change_password_desc2"));
        btnAccountCenter.setText(Utils.getLangTextByKey("yh_go_account_center"));
        btnAccountCenter.setOnClickListener(new LimitClickListener() {
            @Override
            public void onViewClick(View v) {
                openAccountCenter();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The event is recorded in onStart rather than onCreate, so it is tied to the dialog
        // starting to show, not to its views being built.
        EventTrackUtils.trackAccountCenterPopup();
    }

    /**
     * 打开账号中心
     */
    private void openAccountCenter(){
        String accountCenterUrl = ManagerUtils.getConfigManager().getAppInfo().getUrl().getOfficialUrl();
        // If no official URL is configured, the user only gets a not-supported tip and nothing is
        // opened.
        if(TextUtils.isEmpty(accountCenterUrl)){
            TipUtils.showTip(Utils.getLangTextByKey("yh_not_support"));
            return;
        }
        IWebViewService webViewService = ServiceManager.get(IWebViewService.class);
        // If no web view service is registered, the click does nothing; nothing here dismisses the
        // dialog, so it stays open either way.
        if(webViewService != null){
            webViewService.loadUrl(accountCenterUrl);
        }
    }

}
