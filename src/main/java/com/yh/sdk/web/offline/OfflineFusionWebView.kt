/*
 * A WebView that tries to serve a matching URL from a locally installed offline package instead of
 * the network. Both loadUrl overloads ask shouldOverrideUrlLoading first: on false the normal load
 * runs at once; on true the method has taken over the load. That path checks the global switch,
 * the whitelist and an opt-out query parameter on the calling thread. It then checks the local
 * package against the server manifest on an IO coroutine, and finally loads either a rewritten
 * offline URI or the original URL on the UI thread.
 */
package com.yh.sdk.web.offline

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import androidx.core.util.PatternsCompat
import com.yh.sdk.common.util.UiThreadUtils
import com.yh.sdk.web.container.FusionWebView
import com.yh.sdk.web.container.MiddleWebViewClient
import com.yh.sdk.web.offline.bean.OfflineType
import com.yh.sdk.web.offline.utils.OfflineRuleUtils
import com.yh.sdk.web.util.WebViewAnalyticsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 离线包WebView
 */
class OfflineFusionWebView : FusionWebView {

    constructor(context: Context) : super(context) {
        useOfflineMiddleWebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        useOfflineMiddleWebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        useOfflineMiddleWebViewClient()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        useOfflineMiddleWebViewClient()
    }

    /**
     * Called from every constructor, so the offline-aware client is installed however the view is
     * created; it returns this only for chaining.
     */
    private fun useOfflineMiddleWebViewClient(): OfflineFusionWebView {
        useMiddleWebViewClient(OfflineWebViewClient() as MiddleWebViewClient)
        return this
    }

    /**
     * loadUrl API
     */
    override fun loadUrl(url: String) {
        // True means a load is already scheduled from the coroutine, so calling super here too
        // would load the page twice.
        if (!shouldOverrideUrlLoading(url)) {
            super.loadUrl(url)
        }
    }

    /**
     * loadUrl API
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        if (!shouldOverrideUrlLoading(url)) {
            super.loadUrl(url, additionalHttpHeaders)
        }
    }

    /**
     * 判断是否使用离线包加载, 返回true表示已接管本次加载
     */
    fun shouldOverrideUrlLoading(url: String): Boolean {
        val webOfflineManager = WebOfflineManager.sharedInstance()
        // 离线包开关已关闭, 返回false
        if (!webOfflineManager.isEnabled) {
            return false
        }
        val uri = Uri.parse(url)
        // 请求Url不在离线包的白名单内, 不使用离线包
        if (!OfflineRuleUtils.isMatchWhiteList(uri)) {
            return false
        }
        // 手动关闭离线包
        if ("false".equals(uri.getQueryParameter("yhweboff"), ignoreCase = true)) {
            return false
        }

        WebViewAnalyticsUtils.trackOfflineMatchStart(uri.toString())
        // 匹配Url对应的离线包Id
        val packageId = OfflineRuleUtils.getMatchOfflinePackageId(uri)
        // 离线包Id, 未匹配到, 不使用离线包
        if (packageId == null) {
            // Code -1 means no package ID matched this URL.
            WebViewAnalyticsUtils.trackOfflineMatchEnd(uri.toString(), false, -1)
            return false
        }
        // 本地没离线包, 不使用离线包
        val offlineLocalPackageInfo = OfflineInfo.sharedInstance().offlinePackageInfos[packageId]
        if (offlineLocalPackageInfo == null) {
            // Code -2 means a package ID matched, but no local copy of that package is recorded.
            WebViewAnalyticsUtils.trackOfflineMatchEnd(uri.toString(), false, -2)
            return false
        }

        val manager = WebOfflineManager.sharedInstance()
        // The method returns true before this work runs; each branch below ends in exactly one
        // superLoadUrl call, either with the offline URI or, by falling through, with the original
        // url.
        CoroutineScope(Dispatchers.IO).launch {
            // 服务端获取远程离线信息
            val manifestResult = manager
                .request
                .requestManifestInfoSync(
                    OfflineType.OPEN_URL
                )
            // 请求所有离线包信息成功
            if (manifestResult.isSuccess && manifestResult.getOrNull() != null) {
                // 开关打开
                if (webOfflineManager.isEnabled) {
                    // 获取所有离线包信息中，packageId匹配的远程离线包信息
                    val remoteOfflinePackageInfo = manifestResult.getOrNull()?.packages?.get(packageId)
                    // 不在disable离线包列表，且远程离线包版本与本地一致，那么使用离线包
                    if (!OfflineRuleUtils.isMatchDisableList(packageId)) {
                        // The local copy is used only when the server lists the same version; a
                        // missing or different remote entry gives code -6 and the original URL.
                        if (remoteOfflinePackageInfo != null && offlineLocalPackageInfo.version == remoteOfflinePackageInfo.version) {
                            // 离线包Authority，如：yhweboff.[PackageId].[Host]
                            val newUri = uri.buildUpon()
                                .encodedAuthority("yhweboff.$packageId.${getLegalHost(uri)}")
                                .appendQueryParameter(
                                    "yhweboffVersion",
                                    offlineLocalPackageInfo.version.toString()
                                ).let {
                                    compatLowerLollipop(it)
                                }
                            WebViewAnalyticsUtils.trackOfflineMatchEnd(
                                uri.toString(),
                                true,
                                0,
                                null,
                                packageId,
                                offlineLocalPackageInfo.version,
                                newUri.toString()
                            )
                            // The WebView is touched only on the UI thread, so the load hops there
                            // from the IO coroutine.
                            UiThreadUtils.runOnUiThread {
                                // 上报命中离线包数据
                                WebViewAnalyticsUtils.trackOfflineLoadUrl(
                                    newUri.toString(),
                                    packageId,
                                    offlineLocalPackageInfo.version
                                )
                                // Uses superLoadUrl rather than this class's loadUrl, which would
                                // run the offline match again on the rewritten URI.
                                super.superLoadUrl(newUri.toString())
                            }
                            return@launch
                        } else {
                            WebViewAnalyticsUtils.trackOfflineMatchEnd(
                                uri.toString(),
                                false,
                                -6,
                                null,
                                packageId,
                                offlineLocalPackageInfo.version
                            )
                        }
                    } else {
                        // Code -3 means the package is on the disable list.
                        WebViewAnalyticsUtils.trackOfflineMatchEnd(
                            uri.toString(),
                            false,
                            -3,
                            null,
                            packageId,
                            offlineLocalPackageInfo.version
                        )
                    }
                } else {
                    // Code -4 means the switch was off by the time the manifest arrived.
                    WebViewAnalyticsUtils.trackOfflineMatchEnd(
                        uri.toString(),
                        false,
                        -4,
                        null,
                        packageId,
                        offlineLocalPackageInfo.version
                    )
                }
            } else {
                // Code -5 means the manifest request failed or returned no data.
                WebViewAnalyticsUtils.trackOfflineMatchEnd(
                    uri.toString(),
                    false,
                    -5,
                    null,
                    packageId,
                    offlineLocalPackageInfo.version
                )
            }
            UiThreadUtils.runOnUiThread {
                // The fallback for every non-offline outcome: the original URL, with its query
                // left unchanged.
                super.superLoadUrl(url)
            }
        }
        return true
    }

    /**
     * 获取合法Host
     * 若为Ip地址，将.替换成-；若Ip带端口，需要加端口号
     */
    internal fun getLegalHost(uri: Uri) = uri.host?.let {
        if (PatternsCompat.IP_ADDRESS.matcher(it).matches()) {
            it.replace(".", "-")
        } else it
    }?.let {
        // The port is added only when the URI gives one, since Uri reports -1 otherwise.
        if (uri.port != -1) "$it:${uri.port}" else it
    }

    /**
     * Android版本低于Lollipop时，追加yhweboffMainFrame参数
     */
    internal fun compatLowerLollipop(builder: Uri.Builder) = builder.apply {
        // Applied only to the rewritten offline URI, so on these devices the offline URL carries
        // this empty marker and the fallback URL does not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            appendQueryParameter("yhweboffMainFrame", "")
        }
    }

}
