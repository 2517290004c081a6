/*
 * Robolectric tests drive offline web packages against a local HTTP server that serves an
 * in-memory zip holding index.html and app.js. start() launches MainActivity and the server before
 * each test, and stop() resets the process-wide manifest so the next test begins as a first
 * launch. packagesMatchUpgradeAndServe pushes manifests through OfflineInfo, runs PrefetchTask and
 * polls the installed version. It then serves files through OfflineWebViewClient and clears the
 * package, while the download counter tells a fresh fetch from a reused bundle.
 * firstLaunchLeavesOfflineOff checks that nothing turns on without a manifest.
 */
package com.yh.sdk.web

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.quatelix.ninjamustdie3.MainActivity
import com.sun.net.httpserver.HttpServer
import com.unity3d.player.UnityPlayer
import com.yh.sdk.web.offline.OfflineFusionWebView
import com.yh.sdk.web.offline.OfflineInfo
import com.yh.sdk.web.offline.OfflineWebViewClient
import com.yh.sdk.web.offline.WebOfflineManager
import com.yh.sdk.web.offline.bean.Bundle
import com.yh.sdk.web.offline.bean.OfflineManifestInfo
import com.yh.sdk.web.offline.bean.OfflinePackageInfo
import com.yh.sdk.web.offline.bean.Rule
import com.yh.sdk.web.offline.tasks.PrefetchTask
import com.yh.sdk.web.offline.utils.OfflineRuleUtils
import com.yh.sdk.web.ui.FusionWebContainer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Offline packages, from the first launch (no manifest) and with a manifest the cloud config gave. */
@RunWith(RobolectricTestRunner::class)
class WebOfflineTest {

    private lateinit var main: MainActivity
    private lateinit var server: HttpServer
    /**
     * Counts requests for /shop.zip; the assertions compare it to show whether a prefetch
     * downloaded the bundle or reused one.
     */
    private var downloads = 0
    /**
     * The same bytes are both the served body and the MD5 input in manifest(), so the bundle
     * checksum always matches what the server sends.
     */
    private val zip = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { out ->
            out.putNextEntry(ZipEntry("index.html")); out.write("<p>offline</p>".toByteArray())
            out.putNextEntry(ZipEntry("app.js")); out.write("offline()".toByteArray())
        }
    }.toByteArray()

    @Before
    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UnityPlayer.sent.clear()
        // Port 0 lets the system pick a free port; host reads it back, so every URL and rule
        // follows it.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/shop.zip") { exchange ->
            downloads++
            exchange.sendResponseHeaders(200, zip.size.toLong())
            exchange.responseBody.use { it.write(zip) }
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
        // The manager and the manifest are process-wide: the next test starts from a first launch again.
        OfflineInfo.sharedInstance().setOfflineManifestInfo(OfflineManifestInfo(false, emptyList(), emptyList(), emptyList(), emptyMap()))
    }

    private val host get() = "127.0.0.1:${server.address.port}"

    private fun manifest(version: Long, disabled: List<String> = emptyList()): OfflineManifestInfo {
        // Lowercase hex, two digits per byte, so a 16-byte digest gives a 32-character string.
        val md5 = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
        val shop = OfflinePackageInfo(version, listOf(Bundle("http://$host/shop.zip", md5)), Rule(listOf(host), listOf("/shop")))
        return OfflineManifestInfo(true, disabled, listOf("127\\.0\\.0\\.1:\\d+"), listOf("shop"), mapOf("shop" to shop))
    }

    /**
     * Polls up to 200 times with 25 ms pauses, about 5 seconds in all, then fails the test.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** The upgrade runs on after prefetch returns: waits for the package's installed version. */
    private fun prefetch(version: Long?) {
        runBlocking { PrefetchTask().await() }
        // With a null version this waits until no "shop" entry is installed.
        waitFor { OfflineInfo.sharedInstance().offlinePackageInfos["shop"]?.version == version }
    }

    /** On a first launch the cloud config has no manifest: offline stays off and its calls do nothing. */
    @Test
    fun firstLaunchLeavesOfflineOff() {
        // Gives background work started by setup time to run before the test asserts that offline
        // stayed off.
        Thread.sleep(300)
        assertFalse(WebOfflineManager.sharedInstance().isEnabled)
        assertFalse(FusionWebContainer.providerFusionWebView(main) is OfflineFusionWebView)
        WebViewUnityWrapper.clearWebOfflineCache("shop")
        Thread.sleep(300)
        // Runs pending main-looper tasks so that any callback would already have reached
        // UnityPlayer.sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        // Index 1 of each sent entry is compared with the callback name.
        assertTrue(UnityPlayer.sent.none { it[1] == "OnClearWebOfflineCache" })
    }

    /** Rule matching, version comparison (same version: nothing; new version: upgrade, reusing a bundle it has), disable list, serving, clearing. */
    @Test
    fun packagesMatchUpgradeAndServe() {
        OfflineInfo.sharedInstance().setOfflineManifestInfo(manifest(2))
        waitFor { WebOfflineManager.sharedInstance().isEnabled }
        assertEquals("shop", OfflineRuleUtils.getMatchOfflinePackageId(Uri.parse("http://$host/shop/index.html")))
        assertNull(OfflineRuleUtils.getMatchOfflinePackageId(Uri.parse("http://$host/other")))
        assertFalse(OfflineRuleUtils.isMatchWhiteList(Uri.parse("http://example.invalid/shop")))

        prefetch(2)
        // Same version again: downloads must stay at 1.
        prefetch(2)
        assertEquals(1, downloads)
        OfflineInfo.sharedInstance().setOfflineManifestInfo(manifest(3))
        prefetch(3)
        assertEquals(1, downloads) // the same bundle (by MD5) is unzipped again, not downloaded
        OfflineInfo.sharedInstance().setOfflineManifestInfo(manifest(4, disabled = listOf("shop")))
        // Manifest 4 lists "shop" as disabled, so the installed version must stay 3; the sleep
        // gives a late upgrade time to appear.
        prefetch(3)
        Thread.sleep(200)
        assertEquals(3L, OfflineInfo.sharedInstance().offlinePackageInfos["shop"]?.version)

        val page = WebView(main)
        // Package id after the prefix, then the address with dots turned into dashes, e.g.
        // yhweboff.shop.127-0-0-1:8080.
        val offlineHost = "yhweboff.shop.127-0-0-1:${server.address.port}"
        val client = OfflineWebViewClient()
        assertEquals("offline()", client.shouldInterceptRequest(page, "http://$offlineHost/app.js")!!.data.reader().readText())
        assertEquals("<p>offline</p>",
            client.shouldInterceptRequest(page, "http://$offlineHost/any?yhweboffMainFrame=")!!.data.reader().readText())
        assertTrue(FusionWebContainer.providerFusionWebView(main) is OfflineFusionWebView)

        WebViewUnityWrapper.clearWebOfflineCache("shop")
        // Clearing reports back through UnityPlayer later, so the test waits before asserting that
        // the entry and the served file are gone.
        waitFor { UnityPlayer.sent.any { it[1] == "OnClearWebOfflineCache" } }
        assertNull(OfflineInfo.sharedInstance().offlinePackageInfos["shop"])
        assertNull(client.shouldInterceptRequest(page, "http://$offlineHost/app.js"))
    }
}
