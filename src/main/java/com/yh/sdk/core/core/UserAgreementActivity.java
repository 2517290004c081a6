/*
 * Shows a web page, such as a privacy policy, full screen with a progress bar and back and close
 * buttons. showPrivacyPolicy passes the address in the "url" extra. onCreate reads it, loads it
 * into the WebView and keeps later navigations inside that same view. The back button walks the
 * page history before closing the screen.
 */
package com.yh.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.R;

public class UserAgreementActivity extends Activity {
    private WebView mContentWv;
    private ProgressBar mLoadingPb;

    public static void showPrivacyPolicy(Activity activity, String url) {
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // A window feature must be requested before content is added, so this precedes
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        UiUtils.setFullWindowMode(window);
        setContentView(R.layout.yhcore_act_user_agreement);

        Intent intent = getIntent();
        // Null when the activity is started without the "url" extra, for example not through
        // showPrivacyPolicy.
        String url = intent.getStringExtra("url");
        mLoadingPb = findViewById(R.id.pb_loading);
        mContentWv = findViewById(R.id.wv_content);
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.getSettings().setLoadWithOverviewMode(true);
        mContentWv.loadUrl(url);
        mContentWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once progress reaches 100 the bar is hidden; nothing here shows it again for
                // later page loads.
                if (newProgress == 100) {
                    mLoadingPb.setVisibility(View.GONE);
                } else {
                    mLoadingPb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the pages visited in the view and closes the screen only when
                // none are left.
                if (mContentWv.canGoBack()) {
                    mContentWv.goBack();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
