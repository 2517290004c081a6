/*
 * Extends WebView with fixed settings, a JavaScript bridge and a load-timing record, and lets
 * callers stack MiddleWebViewClient and MiddleWebChromeClient instances in front of built-in
 * default clients. Each constructor creates the PerformanceTime record, sets a transparent
 * background, removes named JavaScript interfaces on old API levels, applies settings and installs
 * the default clients, so the defaults exist before any middle client is linked. Each chain starts
 * with an optional front client from setMiddle..., then holds the clients added by useMiddle... in
 * call order, and ends at the default client. The WebView is handed only the first link. Load
 * methods stamp the load start time, and reload also starts a new transaction id.
 */
package com.yh.sdk.web.container

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

import com.yh.sdk.common.util.AppInfoUtils
import com.yh.sdk.web.bean.PerformanceTime
import com.yh.sdk.web.jsb.internal.YHJavascriptBridge

import java.util.UUID

open class FusionWebView : WebView {
    var isPageFinished = false

    /**
     * Timing record for the current page load; its webViewLoadUrlTime is overwritten by every load
     * call and by reload.
     */
    val performanceTime: PerformanceTime

    /**
     * Created in initClient during construction; the chain methods read these lateinit fields and
     * so rely on construction having finished.
     */
    private lateinit var defaultWebViewClient: DefaultWebViewClient
    private lateinit var defaultWebChromeClient: DefaultWebChromeClient

    /**
     * First and last links added through useMiddleWebViewClient; both are null until the first
     * such client is added, and again after clearMiddleWebViewClient. New clients are linked after
     * the tail, so call order is chain order.
     */
    private var middleWebViewClientHead: MiddleWebViewClient? = null
    private var middleWebViewClientTail: MiddleWebViewClient? = null

    /**
     * Same roles as the view-client head and tail, for the chrome chain.
     */
    private var middleWebChromeClientHead: MiddleWebChromeClient? = null
    private var middleWebChromeClientTail: MiddleWebChromeClient? = null

    private var webUIController: IUIController? = null

    /**
     * Front clients from setMiddleWebViewClient and setMiddleWebChromeClient; when set, they stay
     * ahead of every client added later, and useMiddle... links its first client behind them
     * instead of handing it to the WebView.
     */
    private var middleWebViewClient: MiddleWebViewClient? = null
    private var middleWebChromeClient: MiddleWebChromeClient? = null

    /**
     * Every constructor runs the same steps in this order: performanceTime is assigned first, and
     * initClient inside fusionInit must run before any chain method reads the lateinit default
     * clients.
     */
    constructor(context: Context) : super(context) {
        performanceTime = PerformanceTime()
        initView()
        removeSearchBoxJavaBridge()
        fusionInit()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        performanceTime = PerformanceTime()
        initView()
        removeSearchBoxJavaBridge()
        fusionInit()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        performanceTime = PerformanceTime()
        initView()
        removeSearchBoxJavaBridge()
        fusionInit()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        performanceTime = PerformanceTime()
        initView()
        removeSearchBoxJavaBridge()
        fusionInit()
    }


    /**
     * Fix vulnerability
     */
    private fun removeSearchBoxJavaBridge() {
        // Runs only below API level 19; on later levels none of these three interfaces is removed.
        if (Build.VERSION.SDK_INT < 19) {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        }
    }

    private fun initView() {
        // A colour value of 0 is fully transparent, so whatever lies behind the view shows until
        // the page paints.
        setBackgroundColor(0)
    }

    private fun fusionInit() {
        initSettings()
        initClient()
    }

    private fun initClient() {
        defaultWebViewClient = DefaultWebViewClient()
        defaultWebChromeClient = DefaultWebChromeClient()
        // These defaults sit at the end of both chains; middle clients link to them rather than
        // replacing them.
        setWebViewClient(defaultWebViewClient)
        setWebChromeClient(defaultWebChromeClient)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        val webSettings = settings
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setSaveFormData(false)
        webSettings.setSavePassword(false)
        webSettings.javaScriptEnabled = true
        webSettings.loadsImagesAutomatically = true  // 自动加载图片
        webSettings.setUseWideViewPort(true) // 页面内排版
        webSettings.defaultTextEncodingName = "UTF-8" // 设置支持的语言编码
        webSettings.setDomStorageEnabled(true) // 开启DomStorage缓存
        webSettings.databaseEnabled = true // 开启数据库存储
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.textZoom = 100 // 文字缩放比例
        webSettings.minimumFontSize = 1
        webSettings.minimumLogicalFontSize = 1
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.setSupportMultipleWindows(false) // 不支持多窗体

        webSettings.javaScriptCanOpenWindowsAutomatically = false

        // Web contents debugging is a static, app-wide switch, turned on only when the host app is
        // debuggable.
        if (AppInfoUtils.isAppDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets some mixed-content resources load on HTTPS pages; this property exists only
            // from API 21.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true

        // The system-provided agent string is read and handed to YHUserAgent, and its result
        // becomes the new agent string.
        webSettings.userAgentString = YHUserAgent.appendUserAgent(webSettings.userAgentString)

        // 注入 JavascriptInterface
        YHJavascriptBridge.addYHJSInterface(this)
    }

    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        super.setWebChromeClient(client)
    }

    fun setMiddleWebViewClient(webViewClient: MiddleWebViewClient) {
        // Passing the default client itself is ignored, so the default is never linked to itself.
        if (webViewClient == defaultWebViewClient) {
            return
        }

        middleWebViewClient = webViewClient
        // With an existing useMiddle chain the front client links to its head, otherwise straight
        // to the default. Example: chain A→B→default becomes M→A→B→default, and M becomes the
        // WebView's client.
        val link = middleWebViewClientHead ?: defaultWebViewClient
        webViewClient.use(link)

        setWebViewClient(webViewClient)
    }

    fun setMiddleWebChromeClient(webChromeClient: MiddleWebChromeClient) {
        if (webChromeClient == defaultWebChromeClient) {
            return
        }

        middleWebChromeClient = webChromeClient
        val link = middleWebChromeClientHead ?: defaultWebChromeClient
        webChromeClient.use(link)

        setWebChromeClient(webChromeClient)
    }

    /**
     * Appends client to the end of the middle chain and returns this for call chaining; null and
     * the default client are ignored. Example: with no front client, adding A gives A→default as
     * the WebView's client, then adding B gives A→B→default, head A, tail B.
     */
    fun useMiddleWebViewClient(client: MiddleWebViewClient?): FusionWebView {
        if (client != null && client != defaultWebViewClient) {

            if (middleWebViewClientHead == null) {
                middleWebViewClientTail = client
                middleWebViewClientHead = client

                // middleWebViewClient 为 null 则覆盖默认的 DefaultWebViewClient
                if (middleWebViewClient != null) {
                    // It leads to the default client already; use() puts client between the two.
                    middleWebViewClient!!.use(client)
                } else {
                    client.use(defaultWebViewClient)
                    setWebViewClient(client)
                }

            } else {
                // use() on the tail moves its old delegate, the default, behind the new client, so
                // the default stays last.
                middleWebViewClientTail?.use(client)
                middleWebViewClientTail = client
            }
        }

        return this
    }

    /**
     * Forgets head and tail so the next useMiddleWebViewClient starts a fresh chain; a front
     * client, if present, is relinked straight to the default.
     */
    fun clearMiddleWebViewClient() {
        middleWebViewClientHead = null
        middleWebViewClientTail = null

        if (this.middleWebViewClient != null) {
            this.middleWebViewClient!!.setDelegate(defaultWebViewClient)
        }
    }

    /**
     * Same steps as useMiddleWebViewClient, applied to the chrome chain and its default client.
     */
    fun useMiddleWebChromeClient(client: MiddleWebChromeClient?): FusionWebView {
        if (client != null && client != defaultWebChromeClient) {

            if (middleWebChromeClientHead == null) {
                middleWebChromeClientTail = client
                middleWebChromeClientHead = client

                // middleWebChromeClient 为 null 则覆盖默认的 DefaultWebChromeClient
                if (middleWebChromeClient != null) {
                    // It leads to the default client already; use() puts client between the two.
                    middleWebChromeClient!!.use(client)
                } else {
                    client.use(defaultWebChromeClient)
                    setWebChromeClient(client)
                }
            } else {
                middleWebChromeClientTail?.use(client)
                middleWebChromeClientTail = client
            }
        }

        return this
    }

    fun clearMiddleWebChromeClient() {
        middleWebChromeClientHead = null
        middleWebChromeClientTail = null

        if (this.middleWebChromeClient != null) {
            this.middleWebChromeClient!!.setDelegate(defaultWebChromeClient)
        }
    }

    /**
     * The controller is kept for getExportUIController and also given to the default chrome
     * client, which stays at the end of the chrome chain whatever middle clients are added.
     */
    fun setUIController(controller: IUIController) {
        this.webUIController = controller

        defaultWebChromeClient.setWebUIController(controller)
    }

    fun getExportUIController(): ExportUIController? {
        // Returned through its ExportUIController supertype; null until setUIController is called.
        return webUIController
    }

    /**
     * Loads without stamping performanceTime, so the recorded start time stays that of an earlier
     * load.
     */
    fun superLoadUrl(url: String) {
        super.loadUrl(url)
    }

    /**
     * Every overridden load entry point stamps webViewLoadUrlTime just before the WebView starts
     * the load.
     */
    override fun loadUrl(url: String) {
        initPerformanceTime()
        super.loadUrl(url)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        initPerformanceTime()
        super.loadUrl(url, additionalHttpHeaders)
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        initPerformanceTime()
        super.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        initPerformanceTime()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    private fun initPerformanceTime() {
        performanceTime.webViewLoadUrlTime = System.currentTimeMillis()
    }


    /**
     * The reset runs after super.reload(); transId changes on each reload, but the load methods
     * never change it.
     */
    override fun reload() {
        super.reload()
        resetPerformanceTime()
    }

    fun resetPerformanceTime() {
        // A fresh random UUID marks a new transaction, and apiLoadUrlTime is set to null, so no
        // value from an earlier load carries over.
        performanceTime.transId = UUID.randomUUID().toString()
        performanceTime.apiLoadUrlTime = null
        performanceTime.webViewLoadUrlTime = System.currentTimeMillis()
    }

    override fun destroy() {
        super.destroy()
    }

}
