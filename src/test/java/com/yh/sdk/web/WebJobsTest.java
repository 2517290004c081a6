/*
 * Tests the web module against a local HttpServer that serves one script at /app.js with an ETag,
 * a Content-MD5 of its bytes and a Cache-Control value each test can change. Each test starts
 * MainActivity, loads or preloads a page through WebViewUnityWrapper or IWebViewService, then
 * builds the FusionWebActivity named by the recorded launch intent, since Robolectric records
 * started activities instead of showing them. Results are read from UnityPlayer.sent, from the
 * shadow WebView's last loaded URL or evaluated script, and from WebPreResManagerImpl's cache,
 * with the main looper idled by hand so that posted work runs before each assertion.
 */
package com.yh.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quatelix.ninjamustdie3.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.yh.sdk.common.util.CipherUtils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IWebViewService;
import com.yh.sdk.web.container.FusionWebView;
import com.yh.sdk.web.container.MiddleWebViewClient;
import com.yh.sdk.web.jsb.internal.NativeMethodInterface;
import com.yh.sdk.web.preload.impl.WebPreResManagerImpl;
import com.yh.sdk.web.ui.FusionWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

/** Web jobs from WebViewUnityWrapper and IWebViewService, and the JS bridge from a page. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    private MainActivity main;
    private HttpServer server;
    /**
     * The served bytes; the Content-MD5 header is computed from these same bytes, so a cache that
     * checks the body against it accepts them.
     */
    private final byte[] script = "console.log('app')".getBytes(StandardCharsets.UTF_8);
    /**
     * Read by the server's handler thread and set by tests on the test thread, hence volatile; the
     * default max-age of 600 seconds keeps a cached entry fresh for the whole test.
     */
    private volatile String cacheControl = "max-age=600";
    /**
     * Counts hits on /app.js, so preloadCacheExpiry can tell whether a read from the cache went to
     * the network.
     */
    private volatile int requests;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.sent.clear();
        // Port 0 lets the system pick a free port; base() reads the chosen one back, so every URL
        // follows it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.js", exchange -> {
            requests++;
            String md5 = CipherUtils.base64Encode(md5(script));
            exchange.getResponseHeaders().set("Content-Type", "text/javascript");
            exchange.getResponseHeaders().set("Cache-Control", cacheControl);
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            exchange.getResponseHeaders().set("Content-MD5", md5);
            // A request carrying the ETag gets 304 with length -1, meaning no body, so an expired
            // cached entry can be revalidated and kept.
            if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                // The length is given before the body is written, so the response carries a fixed
                // Content-Length.
                exchange.sendResponseHeaders(200, script.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(script);
                }
            }
            // Closing ends the exchange on both branches, including the 304 that never opens a
            // body stream.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Stops at once without waiting for open exchanges, so each test gets a fresh server on a
        // new port.
        server.stop(0);
    }

    /**
     * MD5 is an algorithm every Java platform must provide, so the catch only turns the checked
     * exception into an unchecked one.
     */
    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Runs every task already queued on Robolectric's main looper; calls that post to the UI
     * thread have no effect until this runs.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Payloads at index 2 of the messages whose method name at index 1 matches, in the order sent;
     * unlike the idle helpers it does not wait.
     */
    private List<String> sent(String method) {
        return UnityPlayer.sent.stream().filter(m -> m[1].equals(method)).map(m -> m[2]).collect(Collectors.toList());
    }

    /** Opens the page that the last loadUrl asked for, as Android would. */
    private ActivityController<FusionWebActivity> openedPage() {
        // loadUrl posts the start to the main thread, so the looper is idled first; the intent is
        // then taken from the record, so each loadUrl can be opened only once. It was started for
        // a result, which is how main later hears that the page closed.
        idle();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FusionWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FusionWebActivity.class, intent).setup();
    }

    private static WebView webViewOf(FusionWebActivity page) {
        // Assumes the content view's first child is the page layout and the WebView is that
        // layout's first child; a change to the layout breaks this lookup.
        ViewGroup content = page.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The options set before loadUrl shape the page; its controls answer Unity; closing it tells Unity. */
    @Test
    public void loadUrlOpensPageWithOptionsAndControls() {
        // These options are set before loadUrl so that they apply to the page that loadUrl opens
        // next.
        WebViewUnityWrapper.setCloseWebViewCallback();
        // The assertion below expects a top margin of 12, so 12.9 loses its fraction instead of
        // rounding to 13.
        WebViewUnityWrapper.setMargin(12.9f, 0f, 0f, 0f);
        WebViewUnityWrapper.setNavigationBarDisplay("bottom");
        WebViewUnityWrapper.loadUrl(base() + "/index.html");
        ActivityController<FusionWebActivity> controller = openedPage();
        FusionWebActivity page = controller.get();
        WebView webView = webViewOf(page);
        assertEquals(base() + "/index.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        View layout = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(12, ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, page.findViewById(com.yh.sdk.web.R.id.navigationBar).getVisibility());

        // A page that has loaded nothing else has no history, so both answers are the string
        // "false" once the looper has run.
        WebViewUnityWrapper.canGoBack();
        WebViewUnityWrapper.canGoForward();
        idle();
        assertEquals(List.of("false"), sent("OnCanGoBack"));
        assertEquals(List.of("false"), sent("OnCanGoForward"));

        WebViewUnityWrapper.closeWebView();
        idle();
        assertTrue(page.isFinishing());
        // Robolectric does not deliver activity results by itself: the page is taken through its
        // lifecycle and a cancelled result is handed to main by hand, after which Unity gets
        // OnCloseWebView with an empty payload.
        controller.pause().stop().destroy();
        Shadows.shadowOf(main).receiveResult(controller.getIntent(), android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(List.of(""), sent("OnCloseWebView"));
    }

    /** Page ↔ Unity messages, and the bridge reaching a module, with its error codes. */
    @Test
    public void bridgeCarriesMessagesAndModuleCalls() throws Exception {
        WebViewUnityWrapper.setWebMessageCallback();
        WebViewUnityWrapper.loadUrl(base() + "/index.html");
        WebView webView = webViewOf(openedPage().get());
        // The object registered under "YHNativeMethod"; calling its methods directly stands in for
        // script on the page calling them.
        NativeMethodInterface bridge = (NativeMethodInterface) Shadows.shadowOf(webView).getJavascriptInterface("YHNativeMethod");

        // Forwarded synchronously, so no idle is needed before the check.
        bridge.sendMessage2Unity("hi unity");
        assertEquals(List.of("hi unity"), sent("OnReceiveWebMessage"));
        WebViewUnityWrapper.sendMessage2Web("onUnity", "{\"a\":1}");
        idle();
        // The payload is passed as a JSON string literal: the script run is onUnity("{\"a\":1}"),
        // posted to the main thread and so visible only after idling.
        assertEquals("onUnity(\"{\\\"a\\\":1}\")", Shadows.shadowOf(webView).getLastEvaluatedJavascript());

        // Each bridge request names a module, a func, optional params and a callback; the answer
        // comes back as a cb(...) script on the WebView.
        bridge.sendMessage2Native("{\"module\":\"WebView\",\"func\":\"storageSetItem\",\"params\":{\"host\":\"h\",\"key\":\"k\",\"value\":\"v\"},\"callback\":\"cb\"}");
        bridge.sendMessage2Native("{\"module\":\"WebView\",\"func\":\"storageGetItem\",\"params\":{\"host\":\"h\",\"key\":\"k\"},\"callback\":\"cb\"}");
        idle();
        assertEquals("v", callbackResult(webView).getString("data"));
        // A page that names no host reads the storage of its own host, not the app's.
        com.tencent.mmkv.MMKV.defaultMMKV().encode("k", "app");
        bridge.sendMessage2Native("{\"module\":\"WebView\",\"func\":\"storageGetItem\",\"params\":{\"key\":\"k\"},\"callback\":\"cb\"}");
        idle();
        assertEquals("v", callbackResult(webView).getString("data"));

        // An unknown module and a known module with an unknown func both answer -100; a known func
        // given empty params answers -101.
        bridge.sendMessage2Native("{\"module\":\"Nope\",\"func\":\"x\",\"callback\":\"cb\"}");
        idle();
        assertEquals(-100, callbackResult(webView).getInt("code"));
        bridge.sendMessage2Native("{\"module\":\"WebView\",\"func\":\"nope\",\"callback\":\"cb\"}");
        idle();
        assertEquals(-100, callbackResult(webView).getInt("code"));
        bridge.sendMessage2Native("{\"module\":\"WebView\",\"func\":\"setBackgroundColor\",\"params\":{},\"callback\":\"cb\"}");
        idle();
        assertEquals(-101, callbackResult(webView).getInt("code"));
    }

    /**
     * Expects the last script to be cb(<argument>), strips "cb(" and the closing parenthesis, and
     * lets JSONTokener read the argument, which may be an object or a string holding JSON. For
     * example cb("{\"data\":\"v\"}") yields the string {"data":"v"}, which is parsed again into an
     * object.
     */
    private static JSONObject callbackResult(WebView webView) throws Exception {
        String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cb("));
        return new JSONObject(new org.json.JSONTokener(js.substring(3, js.length() - 1)).nextValue().toString());
    }

    /**
     * Reads the whole body as UTF-8 and closes the stream.
     */
    private static String read(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, then checks once more so that a timeout
     * fails the test.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(done.getAsBoolean());
    }

    /** A preloaded page's yh resource is cached (its MD5 checked) and served to the page; clearing empties it. */
    /** Middle clients chain after the set middle client; clearing them leaves that one alone before the default. */
    @Test
    public void middleClientsChainAndClear() {
        FusionWebView webView = new FusionWebView(main);
        List<String> calls = new java.util.ArrayList<>();
        // Records its name when the page finishes, then passes the event on to super.
        class Counting extends MiddleWebViewClient {
            final String name;
            Counting(String name) { this.name = name; }
            @Override
            public void onPageFinished(WebView view, String url) {
                calls.add(name);
                super.onPageFinished(view, url);
            }
        }
        webView.setMiddleWebViewClient(new Counting("middle"));
        // useMiddleWebViewClient returns the view, so the calls chain; clients run in the order
        // added, after the one set with setMiddleWebViewClient.
        webView.useMiddleWebViewClient(new Counting("a")).useMiddleWebViewClient(new Counting("b"));
        // Drives the installed client directly; no page is loaded.
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/");
        assertEquals(List.of("middle", "a", "b"), calls);
        // Removes the used clients a and b, but keeps the one set with setMiddleWebViewClient, as
        // the assertion below shows.
        webView.clearMiddleWebViewClient();
        calls.clear();
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/");
        assertEquals(List.of("middle"), calls);
    }

    @Test
    public void preloadCachesResourcesAndClears() throws Exception {
        WebViewUnityWrapper.preload(base() + "/index.html");
        idle();
        WebPreResManagerImpl manager = WebPreResManagerImpl.getInstance();
        String yhUrl = "yh" + base() + "/app.js";
        assertNull(manager.preloadResource(base() + "/app.js"));
        assertNotNull(manager.preloadResource(yhUrl));
        WebView page = new WebView(main);
        // The fetch runs in the background, so this polls until replaceResource returns a response
        // that has data.
        waitUntil(() -> manager.replaceResource(page, yhUrl).getData() != null);
        assertEquals("console.log('app')", read(manager.replaceResource(page, yhUrl)));

        // Clearing answers Unity with OnClearPreloadCache once done, so the test waits for that
        // message before checking that the data is gone.
        WebViewUnityWrapper.clearPreloadCache();
        waitUntil(() -> !sent("OnClearPreloadCache").isEmpty());
        assertNull(manager.replaceResource(page, yhUrl).getData());
    }

    /** Cache expiry rules: an expired entry is revalidated (304 keeps it); no-store is never served from cache. */
    @Test
    public void preloadCacheExpiry() throws Exception {
        WebPreResManagerImpl manager = WebPreResManagerImpl.getInstance();
        WebView page = new WebView(main);
        String yhUrl = "yh" + base() + "/app.js";
        // With no-cache the entry is stale at once, so the read below revalidates it with
        // If-None-Match; the server's 304 costs one request and the cached body is still served.
        cacheControl = "no-cache";
        manager.preloadResource(yhUrl);
        waitUntil(() -> manager.replaceResource(page, yhUrl).getData() != null);
        // Taken after the first fetch, so the expected count of before + 1 is the revalidation
        // alone.
        int before = requests;
        assertEquals("console.log('app')", read(manager.replaceResource(page, yhUrl)));
        assertEquals(before + 1, requests);

        java.util.concurrent.CountDownLatch cleared = new java.util.concurrent.CountDownLatch(1);
        // clearAllCache takes a callback that runs when it is done; the latch waits up to five
        // seconds for it.
        manager.clearAllCache(cleared::countDown);
        assertTrue(cleared.await(5, java.util.concurrent.TimeUnit.SECONDS));
        // With no-store the response is fetched, so the request count rises, but it is not kept;
        // the extra 200 ms leaves time for any write before the empty result is checked.
        cacheControl = "no-store";
        manager.preloadResource(yhUrl);
        waitUntil(() -> requests > before + 1);
        Thread.sleep(200);
        assertNull(manager.replaceResource(page, yhUrl).getData());
    }

    /** Other modules open a page through the web view service; the page's yhnav parameter shows the bar. */
    @Test
    public void webViewServiceOpensPage() {
        // The service is looked up through ServiceManager and opens the same FusionWebActivity as
        // WebViewUnityWrapper.loadUrl, so openedPage serves both.
        ServiceManager.get(IWebViewService.class).loadUrl(base() + "/agreement.html?yhnav=bottom");
        FusionWebActivity page = openedPage().get();
        assertEquals(base() + "/agreement.html?yhnav=bottom", Shadows.shadowOf(webViewOf(page)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(com.yh.sdk.web.R.id.navigationBar).getVisibility());
    }
}
