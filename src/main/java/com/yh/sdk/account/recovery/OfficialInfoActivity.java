/*
 * A dialog with a localized title, body and button, whose button opens the official URL from the
 * app config in the SDK's web view service. When the config has no official URL, a localized tip
 * is shown instead. Each time the dialog starts, an account-center popup event is tracked.
 */
package com.yh.sdk.account.recovery;

import com.yh.sdk.account.util.EventTrackUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.sdk.account.dialog.BaseDialog;
import com.yh.sdk.account.widget.DebouncedClickListener;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PopupHelper;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IWebViewService;

public class OfficialInfoActivity extends BaseDialog {
    private void openOfficialSite() {
        String url = ManagerRegistry.getConfigManager().getAppInfo().getUrl().getOfficialUrl();
        // A null or empty official URL shows a tip instead of opening a page.
        if (TextUtils.isEmpty(url)) {
            PopupHelper.showTipInTopActivity(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            IWebViewService webViewService = ServiceManager.get(IWebViewService.class);
            // When no IWebViewService is registered with ServiceManager, the click does nothing.
            if (webViewService != null) {
                webViewService.loadUrl(url);
            }
        }
    }

    @Override
    protected String getLayoutName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView content = (TextView) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Button button = (Button) findView(StringDecoder.decode(new byte[]{}, new byte[]{}));
        title.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        content.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        button.setText(AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{}, new byte[]{})));
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openOfficialSite();
            }
        });
    }

    @Override
    protected void onStart() {
        // This runs on every start, so showing the dialog again tracks the popup event again.
        super.onStart();
        EventTrackUtils.trackAccountCenterPopup();
    }
}
