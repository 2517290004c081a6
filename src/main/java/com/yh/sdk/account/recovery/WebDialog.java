/*
 * Shows a full-screen dialog that loads a URL in a WebView with JavaScript enabled. It also has a
 * progress bar fed by a WebChromeClient, and close and back buttons that both dismiss it. The
 * constructor sets up the window and content view, and stores url and title for onCreate, whose
 * view lookups depend on that layout. Links followed inside the page load in the same WebView, and
 * a crashed renderer is logged and closes the dialog.
 */
package com.yh.sdk.account.recovery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountLogger;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

import java.util.HashMap;
import java.util.Map;

public class WebDialog extends Dialog {
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView closeButton;
    private String title;
    private boolean showHeader = true;
    private TextView titleView;

    public WebDialog(String url) {
        // Delegates with an empty title, which onCreate leaves unset so the layout's title text
        // stays.
        this(url, "");
    }

    public WebDialog(String url, String title) {
        // A null context makes the main constructor fall back to the SDK's current activity.
        this(null, url, title);
    }

    public WebDialog(Context context, String url, String title) {
        // The style is looked up by resource name through ResUtils; the context falls back to
        // YHSDK's activity when none is given.
        super(context == null ? YHSDK.sharedInstance().getActivity() : context, ResUtils.getStyle(StringDecoder.decode(new byte[]{}, new byte[]{})));
        Window window = getWindow();
        if (window != null) {
            // requestFeature must be called before setContentView below, which is why the window
            // setup comes first in the constructor.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(16778240, 16778240);
            UiUtils.setFullWindowMode(getWindow());
        }
        this.setCanceledOnTouchOutside(false);
        setContentView(ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{})));

        this.url = url;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make the dialog fill the screen
        Window window = getWindow();
        // Applied again here in onCreate so the window is set to fill the screen in both width and
        // height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        progressBar = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        titleView = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // A null or empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        webView = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once a load reaches 100 the bar is hidden; nothing here makes it visible again
                // for later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Only a crash is handled here: both detail values are logged, the dialog closes,
                // and returning true tells WebView the app has dealt with it; a renderer stopped
                // for other reasons goes to the default handling.
                if (detail != null && detail.didCrash()) {
                    Map<String, Object> message = new HashMap<>();
                    message.put(StringDecoder.decode(new byte[]{}, new byte[]{}), detail.didCrash());
                    message.put(StringDecoder.decode(new byte[]{}, new byte[]{}), detail.rendererPriorityAtExit());
                    AccountLogger.LOGGER.i(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
                    dismiss();
                    return true;
                }

                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        closeButton = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        backButton = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (showHeader) {
            LinearLayout linearLayout = findViewById(ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{})));
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Read only in onCreate, so it must be called before the dialog is first shown to have any
     * effect.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public void show() {
        if (ActivityStates.isActivityAlive(getContext())) {
            return;
        }
        // Exceptions from showing the window are caught and printed, so a failed show leaves the
        // dialog hidden instead of crashing the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
