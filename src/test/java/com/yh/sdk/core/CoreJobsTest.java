/*
 * Robolectric tests of platform jobs started from PlatformUnityWrapper, the Platform JS module and
 * the core screens, with game messages read back from UnityPlayer.sent, which start() clears.
 * start() also fills a 64 KiB payload and serves it from /file.bin on a local server. That handler
 * writes and flushes the first half, waits on release, then writes the rest. A test that swaps in
 * a held latch can therefore watch a download stop midway.
 */
package com.yh.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.quatelix.ninjamustdie3.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.yh.sdk.common.util.CipherUtils;
import com.yh.sdk.common.util.GsonUtils;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.DevSchemeActivity;
import com.yh.sdk.core.core.backdownload.BackDownload;
import com.yh.sdk.core.core.dyicon.ActivityAlias;
import com.yh.sdk.core.core.jsb.PlatformJSModule;
import com.yh.sdk.core.core.privacy.UserAgreementActivity;
import com.yh.sdk.core.util.CoreSpUtils;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Platform jobs, from the wrappers, the JS module and the screens. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private MainActivity activity;
    private HttpServer server;
    /**
     * 64 * 1024 = 65536 bytes, filled with (byte) i, so values run 0..255 and wrap (i = 256 gives
     * 0); each half is 32768 bytes.
     */
    private final byte[] payload = new byte[64 * 1024];
    /**
     * A zero count makes await return at once, so the whole body is sent unless a test assigns a
     * count-1 latch before its download starts.
     */
    private CountDownLatch release = new CountDownLatch(0);

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.sent.clear();
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            // The declared length is the full payload, even while only the first half has been
            // written.
            exchange.sendResponseHeaders(200, payload.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(payload, 0, payload.length / 2);
                // Flushing sends the first half to the client while the handler blocks on the
                // latch.
                out.flush();
                release.await();
                out.write(payload, payload.length / 2, payload.length / 2);
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Opens the latch so a handler still waiting can return before the server stops.
        release.countDown();
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    private static void waitFor(BackDownload download, int status) throws InterruptedException {
        // Polls every 25 ms up to 200 times, about five seconds, then asserts, so a timeout
        // reports the last status seen.
        for (int i = 0; i < 200 && download.getStatus() != status; i++) Thread.sleep(25);
        assertEquals(status, download.getStatus());
    }

    /** Without the Play review service the review calls return quietly. */
    @Test
    public void reviewWithoutPlayService() {
        PlatformUnityWrapper.preInAppReview();
        PlatformUnityWrapper.openInAppReview();
        PlatformUnityWrapper.openInAppReviewWithPolicy();
        // None of the three review calls may post a message to the game.
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    /** A download from this machine lands in the directory, checked by its MD5, reporting each change. */
    @Test
    public void backDownload() throws Exception {
        File dir = activity.getCacheDir();
        File md5Source = new File(dir, "expected");
        Files.write(md5Source.toPath(), payload);
        // The expected MD5 comes from a file with the same bytes, and the file lands in the given
        // directory as file.bin.
        BackDownload download = PlatformUnityWrapper.requestDownload(url(), dir.getPath(),
            "{\"md5\":\"" + CipherUtils.getMd5HexString(md5Source) + "\"}");
        List<String> events = new ArrayList<>();
        // Each status change arrives as a JSON string, so the last entry's status is the final
        // one.
        download.setCallback(events::add);
        download.start();
        waitFor(download, BackDownload.STATUS_RUNNING);
        release.countDown();
        waitFor(download, BackDownload.STATUS_SUCCESS);
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "file.bin").toPath()));
        // A finished download reports progress of exactly 1.
        assertEquals(1f, download.getProgress(), 0f);
        assertEquals(BackDownload.STATUS_SUCCESS, new JSONObject(events.get(events.size() - 1)).getInt("status"));
    }

    /** Download rules: a wrong MD5 fails and keeps no file; cancel stops a running download. */
    @Test
    public void backDownloadChecksAndCancel() throws Exception {
        File dir = activity.getCacheDir();
        // A two-character digest cannot equal a 32-character MD5 hex string, so the check must
        // fail after the body arrives. Unlike requestDownload, this constructor takes a file path.
        BackDownload bad = new BackDownload(url(), new File(dir, "bad.bin").getPath(), new BackDownload.Config("00"));
        release.countDown();
        bad.start();
        waitFor(bad, BackDownload.STATUS_FAILED);
        assertFalse(new File(dir, "bad.bin").exists());

        // The handler reads release when the request arrives, so this count-1 latch must be set
        // before start to stop the body after 32768 bytes.
        release = new CountDownLatch(1);
        BackDownload cancelled = new BackDownload(url(), new File(dir, "c.bin").getPath(), null);
        cancelled.start();
        for (int i = 0; i < 200 && cancelled.getProgress() < 0.49f; i++) Thread.sleep(25);
        // With 32768 of 65536 bytes received, progress is 32768 / 65536 = 0.5.
        assertEquals(0.5f, cancelled.getProgress(), 0.01f);
        // Cancelling while the server is stalled must end in CANCELED and delete the partial file.
        cancelled.cancel();
        waitFor(cancelled, BackDownload.STATUS_CANCELED);
        assertFalse(new File(dir, "c.bin").exists());
    }

    /** A decoded image lands in the media store, and a file that isn't there is reported to the game. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumSavesAndReportsMissingFile() throws Exception {
        File png = new File(activity.getCacheDir(), "album.png");
        try (OutputStream out = new java.io.FileOutputStream(png)) {
            // NATIVE graphics mode encodes real pixels, so the 20x30 PNG can be decoded by the
            // save path.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlatformUnityWrapper.saveMediaToPhotosAlbum(png.getPath(), "image");
        PlatformUnityWrapper.saveMediaToPhotosAlbum("/no/such/image.png", "image");
        // Answers arrive through the main looper, which is idled between sleeps until both
        // messages are in.
        for (int i = 0; i < 100 && UnityPlayer.sent.size() < 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Joining both message bodies makes the checks independent of the order the two answers
        // arrive in.
        String answers = UnityPlayer.sent.get(0)[2] + UnityPlayer.sent.get(1)[2];
        assertTrue(answers.contains("content://media/"));
        assertTrue(answers.contains("Not found or read file from file:/no/such/image.png"));
    }

    /** Changing the icon enables that alias alone; an unknown name changes nothing. */
    @Test
    public void appIconAliases() {
        // Each alias targets MainActivity and carries its icon name in meta-data under
        // ActivityAlias.META_DYNAMIC_ICON_NAME, which is the name changeAppIcon is given.
        for (String name : new String[]{"red", "blue"}) {
            ActivityInfo alias = new ActivityInfo();
            alias.packageName = activity.getPackageName();
            alias.name = activity.getPackageName() + ".Icon_" + name;
            alias.targetActivity = MainActivity.class.getName();
            alias.metaData = new Bundle();
            alias.metaData.putString(ActivityAlias.META_DYNAMIC_ICON_NAME, name);
            Shadows.shadowOf(activity.getPackageManager()).addOrUpdateActivity(alias);
        }
        PlatformUnityWrapper.changeAppIcon("red");
        assertEquals("red", PlatformUnityWrapper.getCurrentAppIconName());
        PlatformUnityWrapper.changeAppIcon("blue");
        assertEquals("blue", PlatformUnityWrapper.getCurrentAppIconName());
        // Enabling blue must leave the earlier red alias disabled.
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            activity.getPackageManager().getComponentEnabledSetting(
                new ComponentName(activity, activity.getPackageName() + ".Icon_red")));
        PlatformUnityWrapper.changeAppIcon("green");
        assertEquals("blue", PlatformUnityWrapper.getCurrentAppIconName());
        // Three changeAppIcon calls, the unknown name included, leave three game messages.
        assertEquals(3, UnityPlayer.sent.size());
    }

    /** The socket URL starts with a hidden base URL, so the connection stops there. */
    @Test
    public void webSocketStopsAtHiddenBase() {
        assertThrows(IllegalArgumentException.class, () -> PlatformUnityWrapper.connectWebSocket(30, "/game"));
    }

    /** Gson writes an org.json array with its nulls, so each entry keeps its place. */
    @Test
    public void gsonKeepsJsonNulls() throws Exception {
        assertEquals("[1,null,2.5]", GsonUtils.toJson(new JSONArray("[1,null,2.5]")));
    }

    /** An upload answers with its trace id and reports its failure (the upload URL is hidden). */
    @Test
    public void uploadReportsFailure() throws Exception {
        File file = new File(activity.getCacheDir(), "up.txt");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The trace id comes back at once, before the upload ends; the second argument is null.
        String traceId = PlatformUnityWrapper.uploadFileWithPath(new String[]{file.getPath()}, null);
        assertFalse(traceId.isEmpty());
        PlatformUnityWrapper.cancelUploadFile(traceId);
        for (int i = 0; i < 100 && UnityPlayer.sent.isEmpty(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The message that reports the outcome carries the same trace id, which is how the game
        // matches it to the call.
        assertTrue(UnityPlayer.sent.get(0)[2].contains(traceId));
    }

    /** The web page's "Platform" module is registered and dispatches its methods. */
    @Test
    public void platformJsModule() throws Exception {
        BaseJSModule module = ServiceManager.get(BaseJSModule.class, "Platform");
        assertTrue(module instanceof PlatformJSModule);
        // findAllMethods must return exactly five methods, so adding or removing one it picks up
        // changes this count.
        assertEquals(5, BaseJSModule.findAllMethods(PlatformJSModule.class).size());
        // Passes as long as the call with a null first argument and a null callback throws
        // nothing.
        module.findMethod("cancelUploadFile").invoke(null, new JSONObject(), null);
    }

    /** Records whether web debugging was switched on. */
    @Implements(WebView.class)
    public static class WebDebugging extends ShadowWebView {
        /**
         * Static, because the shadowed method is static and the test reads the flag without a
         * WebView.
         */
        static boolean on;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            on = enabled;
        }
    }

    /**
     * The agreement screen loads its URL; the dev scheme screens relaunch the app, from a link without a host too, and
     * switch on web debugging or set a script bundle only in a debuggable build; a crash is counted.
     */
    @Test
    @Config(shadows = WebDebugging.class)
    public void coreScreensAndCrashHandler() throws Exception {
        UserAgreementActivity.showPrivacyPolicy(activity, "http://127.0.0.1:1/terms");
        // showPrivacyPolicy only starts an intent, which Robolectric records; the screen is then
        // built from that intent.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
        WebView web = screen.findViewById(R.id.wv_content);
        assertEquals("http://127.0.0.1:1/terms", Shadows.shadowOf(web).getLastLoadedUrl());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());

        Activity dev = Robolectric.buildActivity(DevSchemeActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("dev://webview?logLevel=debug"))).setup().get();
        // The static devMode flag stays readable after the screen has finished.
        assertTrue(DevSchemeActivity.devMode);
        assertTrue(dev.isFinishing());
        assertNotNull(Shadows.shadowOf(dev).getNextStartedActivity());
        // "dev:/webview" has no host, yet a relaunch intent is still started.
        Activity hostless = Robolectric.buildActivity(DevSchemeActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("dev:/webview"))).setup().get();
        assertNotNull(Shadows.shadowOf(hostless).getNextStartedActivity());
        Activity ddd = Robolectric.buildActivity(com.yh.sdk.core.core.ddd.DDDActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("dev://webview"))).setup().get();
        assertTrue(com.yh.sdk.core.core.ddd.DDDActivity.devMode);
        assertTrue(ddd.isFinishing());
        // The build is not yet debuggable here, so no screen has turned web debugging on.
        assertFalse(WebDebugging.on);
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(DevSchemeActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("dev://reactnative?configUrl=http://127.0.0.1:1/b"))).setup();
        // An unchanged toast count shows that the script-bundle link did nothing visible in a
        // non-debuggable build.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The flag is changed in place on the application's ApplicationInfo and cleared again
        // after the one launch that needs it.
        com.yh.sdk.component.Component.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(DevSchemeActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("dev://webview"))).setup();
        assertTrue(WebDebugging.on);
        com.yh.sdk.component.Component.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;

        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        // The application installed CrashHandler as the process's default handler.
        assertEquals("com.yh.sdk.core.core.CrashHandler", crashes.getClass().getName());
        // Each earlier test's application left its handler in this one's chain; a process has one. The system's
        // handler, which ends the process, is handed the crash only after it is counted.
        java.lang.reflect.Field chained = crashes.getClass().getDeclaredField("mDefaultHandler");
        chained.setAccessible(true);
        int[] countSeenBySystem = {-1};
        // The next handler in the chain is replaced with one that reads crash_times when it is
        // called, to prove the count is saved before the crash is handed on.
        chained.set(crashes, (Thread.UncaughtExceptionHandler) (t, e) -> countSeenBySystem[0] = CoreSpUtils.getInt("crash_times", 0));
        int before = CoreSpUtils.getInt("crash_times", 0);
        // The uncaught exception runs the default handler on this thread before join returns.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();
        game.join();
        // For example, a stored 4 must read 5 afterwards, and the chained handler must also have
        // seen 5.
        assertEquals(before + 1, CoreSpUtils.getInt("crash_times", 0));
        assertEquals(before + 1, countSeenBySystem[0]);
    }
}
