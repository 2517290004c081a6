/*
 * Shows a web page in a full-screen WebView with a progress bar and back and close buttons.
 * showPrivacyPolicy puts the URL into an Intent extra, and onCreate reads it back under the same
 * Resources key. onCreate loads the page with JavaScript enabled and keeps link navigation inside
 * the view.
 */
package com.yh.sdk.core.core.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.R;
import com.yh.sdk.core.Resources;

public class UserAgreementActivity extends Activity {

    private WebView mContentWv;
    private ProgressBar mLoadingPb;

    /**
     * Needs a running Activity to start from. The URL is stored under an extra key that must match
     * the key read in onCreate.
     */
    public static void showPrivacyPolicy(final Activity activity, final String url) {
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        intent.putExtra(Resources.get(new byte[] {}, new byte[] {}), url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Window window = getWindow();
        // requestFeature must be called before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UiUtils.setFullWindowMode(window);
        setContentView(R.layout.yhcore_act_user_agreement);

        String key = Resources.get(new byte[] {}, new byte[] {});
        Intent intent = getIntent();
        String url = intent.getStringExtra(key);

        mLoadingPb = findViewById(R.id.pb_loading);
        mContentWv = findViewById(R.id.wv_content);
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.getSettings().setLoadWithOverviewMode(true);
        mContentWv.loadUrl(url);
        mContentWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden for good: later pages only update its value, and
                // nothing here makes it visible again.
                if (newProgress == 100) {
                    mLoadingPb.setVisibility(View.GONE);
                } else {
                    mLoadingPb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }
        });
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Back steps through the WebView's history first and closes the screen only when
                // there is nothing left to go back to.
                if (mContentWv.canGoBack()) {
                    mContentWv.goBack();
                } else {
                    finish();
                }
            }
        });
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Close always finishes at once, discarding whatever page history the WebView
                // holds.
                finish();
            }
        });
    }

}
