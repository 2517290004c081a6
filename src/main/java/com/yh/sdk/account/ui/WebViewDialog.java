/*
 * Shows a full-screen dialog that loads one URL in a WebView with JavaScript on, plus a progress
 * bar and an optional title bar. The constructor sets up the window and content view and only
 * stores the URL and title. onCreate then binds the views, starts the load and wires the web
 * clients and buttons. Back, close and a crashed renderer all end in dismiss.
 */
package com.yh.sdk.account.ui;

import android.annotation.SuppressLint;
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

import com.yh.sdk.account.util.AccountLogUtils;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 加载网页样式对话框
 * </pre>
 */
public class WebViewDialog extends Dialog {
    private WebView mContentWv;
    private ImageView mCloseIv;
    private ImageView mBackIv;
    private ProgressBar mLoadingPb;
    private TextView mTitleTv;

    private String mUrl;
    private String mTitle;
    private boolean mIsTitleBarHide = true;

    public WebViewDialog(String url) {
        this(url, "");
    }

    public WebViewDialog(String url, String title) {
        this(null, url, title);
    }

    /**
     * A null context falls back to the SDK's current activity, so the one- and two-argument
     * constructors depend on that activity being available.
     */
    public WebViewDialog(Context context, String url, String title) {
        super(
                context == null ? YHSDK.sharedInstance().getActivity() : context,
                ResUtils.getStyle("AccountWebViewDialogTheme")
        );
        Window window = getWindow();

        // Window features must be requested before the setContentView call below; Android rejects
        // requestFeature once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 全屏并开启硬件加速
        window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);

        UiUtils.setFullWindowMode(getWindow());

        setCanceledOnTouchOutside(false);

        setContentView(ResUtils.getLayout("dialog_webview"));

        // Nothing is loaded here; both values are first used in onCreate.
        mUrl = url;
        mTitle = title;
    }

    /**
     * 设置是否隐藏标题栏
     *
     * @param hideTitleBar 是否隐藏标题栏
     */
    public void setTitleBarHide(boolean hideTitleBar) {
        // Read only in onCreate, which runs on the first show, so a change made after that does
        // not hide or reveal the bar.
        mIsTitleBarHide = hideTitleBar;
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mLoadingPb = findViewById(ResUtils.getId("progress_bar"));
        mTitleTv = findViewById(ResUtils.getId("tv_title"));
        // An empty or null title leaves whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }
        mContentWv = findViewById(ResUtils.getId("wv_content"));

        // 使能JavaScript
        mContentWv.getSettings().setJavaScriptEnabled(true);

        // 加载需要显示的网页
        mContentWv.loadUrl(mUrl);

        // 进度监听
        mContentWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is removed from the layout; any lower value only advances it.
                if (newProgress == 100) {
                    mLoadingPb.setVisibility(View.GONE);
                } else {
                    mLoadingPb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 状态信息监听
        mContentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links clicked inside the page, is reloaded in this
                // same WebView; returning true tells WebView the host handled it, so no outside
                // browser is opened.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // 只处理渲染进程崩溃的情况，记录日志并关闭对话框
                if (detail != null && detail.didCrash()) {
                    // Returning true after dismissing tells the system the app has dealt with the
                    // lost renderer, so the app process is not killed; this WebView must not be
                    // used again afterwards.
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("didCrash", detail.didCrash());
                    eventMap.put("rendererPriorityAtExit", detail.rendererPriorityAtExit());
                    AccountLogUtils.Log.i("account_webview_render_process_gone", eventMap);
                    dismiss();
                    return true;
                }
                // A renderer killed by the system rather than crashed gets the default handling,
                // which reports it as unhandled and lets the app process be terminated.
                return super.onRenderProcessGone(view, detail);
            }
        });

        // 返回键监听
        mBackIv = findViewById(ResUtils.getId("iv_back"));
        // Back and close behave the same way: both dismiss the dialog without stepping back in the
        // WebView history.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 关闭键监听
        mCloseIv = findViewById(ResUtils.getId("iv_close"));
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // mIsTitleBarHide starts true, so the bar is hidden unless setTitleBarHide(false) was
        // called before the first show.
        if (mIsTitleBarHide) {
            LinearLayout ll = findViewById(ResUtils.getId("ll_title_bar"));
            ll.setVisibility(View.GONE);
        }
    }
}
