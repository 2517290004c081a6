/*
 * Hosts a full-window web page in its own activity and exposes it to the SDK through IFusionWeb.
 * loadUrl packs the URL and optional WebViewOptions into the intent, and both onCreate and
 * onNewIntent rebuild the view from that intent before loading the page. Options set margins,
 * navigation bar and orientation, and URL query parameters can then override the last two.
 * Activity and app lifecycle changes reach page JavaScript as bgm calls and foreground/background
 * events, and Component.allowOverlayActivity is raised on launch and cleared when the activity
 * finishes.
 */
package com.yh.sdk.web.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import bolts.Task
import com.yh.sdk.common.actresult.ActResultLauncher
import com.yh.sdk.common.util.UiUtils
import com.yh.sdk.component.Component
import com.yh.sdk.core.core.ILifecycle
import com.yh.sdk.core.core.YHSDK
import com.yh.sdk.web.bean.WebViewOptions
import com.yh.sdk.web.container.DefaultUIController
import com.yh.sdk.web.container.FusionWebLayout
import com.yh.sdk.web.container.FusionWebView
import com.yh.sdk.web.container.PreloadWebViewClient
import com.yh.sdk.web.util.JSRuntimeUtils
import com.yh.sdk.web.util.WebViewLogUtils
import com.yh.sdk.web.util.WebViewUtils
import com.yh.sdk.web.wrapper.UnityWebViewClient
import java.util.Locale

class FusionWebActivity : AppCompatActivity(), FusionWebContainer.IFusionWeb {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_OPTION = "option"
        private const val ORIENTATION_PORTRAIT = "portrait"
        private const val ORIENTATION_LANDSCAPE = "landscape"
        private const val URL_PARAM_ORIENTATION = "yhori"
        private const val URL_PARAM_NAV = "yhnav"

        /**
         * Launches through ActResultLauncher so callback runs whenever the activity returns,
         * whatever its result; with null options no margins, orientation or source-specific client
         * are applied.
         */
        @JvmStatic
        @JvmOverloads
        fun loadUrl(activity: Activity, url: String, options: WebViewOptions? = null, callback: Runnable? = null) {
            val intent = Intent(activity, FusionWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_OPTION, options)
            // REORDER_TO_FRONT brings an already running instance forward, and that instance
            // receives the new URL in onNewIntent instead of a second page being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // Set before launch so the flag is already true when onStart logs it; onDestroy resets
            // it once the activity is finishing.
            Component.allowOverlayActivity = true
            ActResultLauncher.launch(
                activity, ActivityResultContracts.StartActivityForResult(), {
                    callback?.run()
                }, intent
            )
        }
    }

    private val webUIController = FusionActivityUIController()

    private lateinit var webLayout: FusionWebLayout
    private lateinit var webView: FusionWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        UiUtils.setFullWindowMode(window)
        super.onCreate(savedInstanceState)
        YHSDK.sharedInstance().registerLifecycle(appLifecycle)
        initView()
        loadUrl()
        // Binding after initView means calls routed through FusionWebContainer cannot reach
        // webLayout or webView before those lateinit fields are set.
        FusionWebContainer.bindFusionWebContainer(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The stored intent must be replaced first, because initView and loadUrl both read the
        // options and URL from getIntent.
        setIntent(intent)
        // initView runs again, replacing webLayout and the content view with ones built around the
        // web view the container now provides.
        initView()
        loadUrl()
    }

    private fun initView() {
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT
        )
        webView = FusionWebContainer.providerFusionWebView(this)
            .useMiddleWebViewClient(PreloadWebViewClient())

        intent?.getParcelableExtra<WebViewOptions>(EXTRA_OPTION)?.run {
            when (this.source) {
                "SOURCE_UNITY" -> webView.useMiddleWebViewClient(UnityWebViewClient())
                else -> {}
            }
        }

        webLayout = FusionWebLayout(webView)
        webLayout.setWebUIController(webUIController)
        setContentView(webLayout, params)
    }

    private fun loadUrl() {
        val option: WebViewOptions? = intent?.getParcelableExtra(EXTRA_OPTION)
        val url: String? = intent?.getStringExtra(EXTRA_URL)
        option?.let {
            val params = webLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = it.topMargin
            params.rightMargin = it.rightMargin
            params.bottomMargin = it.bottomMargin
            params.leftMargin = it.leftMargin

            setNavigationBarDisplay(it.navigationBarDisplay)
            setPageOrientation(it.pageOrientation)
        }
        // Copied even when option is null, which leaves the timing field null for pages opened
        // without options.
        webView.performanceTime.apiLoadUrlTime = option?.apiLoadUrlTime
        // A null or empty URL leaves the current page as it is, while margins and orientation from
        // the options still apply.
        if (!url.isNullOrEmpty()) {
            parseUrl(url)
            webView.loadUrl(url)
        }
    }

    /**
     * Runs after the options were applied, so a yhori or yhnav query parameter overrides the
     * option's value; for example ?yhori=landscape wins over a portrait pageOrientation, and a
     * missing parameter leaves the option's setting in place.
     */
    private fun parseUrl(url: String) {
        Uri.parse(url).run {
            getQueryParameter(URL_PARAM_ORIENTATION)?.let {
                webUIController.setPageOrientation(it)
            }

            getQueryParameter(URL_PARAM_NAV)?.let {
                webUIController.setNavigationBarDisplay(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        WebViewLogUtils.Log.i(
            "sdk_fusion_web_on_start",
            mapOf("allowOverlayActivity" to Component.allowOverlayActivity), 2
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with pauseBgm in onPause, so page audio follows whether the activity is in the
        // foreground.
        JSRuntimeUtils.callJSFunctionTryCatch(webLayout.webView, "yhsdkCallback.playBgm")
        WebViewLogUtils.Log.i(
            "sdk_fusion_web_on_resume",
            mapOf("allowOverlayActivity" to Component.allowOverlayActivity), 2
        )
    }

    override fun onPause() {
        super.onPause()
        JSRuntimeUtils.callJSFunctionTryCatch(webLayout.webView, "yhsdkCallback.pauseBgm")
        WebViewLogUtils.Log.i(
            "sdk_fusion_web_on_pause",
            mapOf("allowOverlayActivity" to Component.allowOverlayActivity), 2
        )
    }

    override fun onStop() {
        super.onStop()
        WebViewLogUtils.Log.i(
            "sdk_fusion_web_on_stop",
            mapOf("allowOverlayActivity" to Component.allowOverlayActivity), 2
        )
    }

    override fun setMargin(top: Int, left: Int, bottom: Int, right: Int) {
        // Returns silently when the layout has no margin params; reassigning layoutParams
        // afterwards requests a new layout pass with the changed margins.
        val params = webLayout.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = top
        params.leftMargin = left
        params.bottomMargin = bottom
        params.rightMargin = right
        webLayout.layoutParams = params
    }

    override fun setNavigationBarDisplay(display: String?) {
        webLayout.setNavigationBarDisplay(display)
    }

    override fun setPageOrientation(orientation: String?) {
        webUIController.setPageOrientation(orientation)
    }

    override fun setCloseCallback(callback: Runnable?) {
    }

    override fun sendMessage2Web(methodName: String, message: String) {
        JSRuntimeUtils.callJSFunction(webLayout.webView, methodName, message)
    }

    override fun reload() {
        webLayout.webView.reload()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Clears this web view's cache synchronously, clears cookies on a background thread through a
     * bolts Task, and finishes without waiting for the cookie work to end.
     */
    override fun destroy() {
        WebViewUtils.clearWebViewCache(webLayout.webView)
        Task.callInBackground {
            WebViewUtils.clearCookies()
        }
        finish()
    }

    override fun stopLoading() {
        webLayout.webView.stopLoading()
    }

    override fun goBack() {
        webLayout.webView.goBack()
    }

    override fun goForward() {
        webLayout.webView.goForward()
    }

    override fun canGoBack(): Boolean {
        return webLayout.webView.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return webLayout.webView.canGoForward()
    }

    /**
     * Only a real finish resets allowOverlayActivity; a destroy caused by a configuration change
     * keeps it true for the recreated activity.
     */
    override fun onDestroy() {
        if (isFinishing) {
            Component.allowOverlayActivity = false
        }
        // Unbinds the container and unregisters appLifecycle so neither keeps calling into the
        // destroyed web view.
        FusionWebContainer.unbindFusionWebContainer()
        YHSDK.sharedInstance().unRegisterLifecycle(appLifecycle)
        super.onDestroy()
    }

    /**
     * Bridges UI actions from the layout to this activity: a close finishes it, and orientation
     * strings become requestedOrientation values.
     */
    internal inner class FusionActivityUIController : DefaultUIController() {

        override fun onClose() {
            this@FusionWebActivity.finish()
        }

        override fun setPageOrientation(orientation: String?) {
            this@FusionWebActivity.requestedOrientation = orientationAdapterHostActivity(orientation)
        }

        // Keeps the host activity's orientation when it already matches the requested one
        @SuppressLint("SourceLockedOrientationActivity")
        private fun orientationAdapterHostActivity(requestOrientation: String?): Int {
            // Example: with the host at SCREEN_ORIENTATION_USER_LANDSCAPE, the request "Landscape"
            // lowercases to "landscape" and returns USER_LANDSCAPE, while "portrait" gets plain
            // PORTRAIT; any other value, or null, yields BEHIND, which follows the activity
            // underneath.
            val request = YHSDK.sharedInstance().activity.requestedOrientation
            return when (requestOrientation?.lowercase(Locale.ROOT)) {
                ORIENTATION_PORTRAIT -> {
                    when (request) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                        ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT -> request
                        else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }

                ORIENTATION_LANDSCAPE -> {
                    when (request) {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> request
                        else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }

                else -> ActivityInfo.SCREEN_ORIENTATION_BEHIND
            }
        }
    }

    /**
     * Initialized at construction, before onCreate registers it; on app resume and pause it
     * dispatches bubbling yhforeground and yhbackground events on the document for page scripts to
     * listen for.
     */
    private val appLifecycle = object : ILifecycle.EmptyLifecycle() {
        override fun onAppResume() {
            super.onAppResume()
            JSRuntimeUtils.evalJSExpression(
                webLayout.webView,
                "window.document.dispatchEvent(new Event(\"yhforeground\", { bubbles: true}));"
            )
        }

        override fun onAppPause() {
            super.onAppPause()
            JSRuntimeUtils.evalJSExpression(
                webLayout.webView,
                "window.document.dispatchEvent(new Event(\"yhbackground\", { bubbles: true}));"
            )
        }
    }
}
