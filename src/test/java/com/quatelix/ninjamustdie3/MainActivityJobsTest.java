/*
 * Robolectric tests that build a fresh MainActivity before each case, call its public methods as
 * the game does, and check what reached UnityPlayer, toasts, the log or started activities.
 * UnityPlayer.sent is cleared first so each test sees only its own messages, and sent(method)
 * turns the recorded entries for one method into "object message" strings. Native graphics mode
 * makes bitmaps really encode and decode. The cases cover display-change reporting, WeChat, QQ,
 * Weibo and Douyin sharing with none of those apps installed, the data link and the voice engine
 * start-up.
 */
package com.quatelix.ninjamustdie3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.os.Looper;

import com.quatelix.ninjamustdie3.weibo.WBShareActivity;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

/** MainActivity's jobs, called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityJobsTest {

    private MainActivity activity;

    @Before
    public void start() {
        // sent is a static list shared by all tests, so it is cleared before the activity is
        // built. Messages sent while the activity starts up are still recorded.
        UnityPlayer.sent.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<String> sent(String method) {
        // Each entry is read as [object, method, message]. Entries whose method matches are kept,
        // with object and message joined by a space, for example "GameManager 0".
        return UnityPlayer.sent.stream().filter(m -> m[1].equals(method)).map(m -> m[0] + " " + m[2])
            .collect(Collectors.toList());
    }

    /** A display change sends the metrics the code read; a second change of nothing sends nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void displayChangeSendsMetricsOnce() throws Exception {
        // Widens the default display from 360dp to 480dp. Idling the main looper then delivers the
        // display callback that sends OnDisplayChanged.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w480dp-h640dp");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = sent("OnDisplayChanged");
        assertEquals(1, messages.size());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The message after "GameManager " is JSON, and its pixel sizes must equal what the
        // activity's display reports now.
        JSONObject jo = new JSONObject(messages.get(0).substring("GameManager ".length()));
        assertEquals(dm.widthPixels, jo.getInt("widthPixels"));
        assertEquals(dm.heightPixels, jo.getInt("heightPixels"));
        assertEquals(0, jo.getInt("isPixelChanged"));

        // Calling SetDisplayChanged when nothing has changed must not send another message, so the
        // count stays 1.
        activity.SetDisplayChanged();
        assertEquals(1, sent("OnDisplayChanged").size());

        // The qualifiers set xhdpi, where the density is 2, so 10dp becomes 20 px.
        assertEquals(20, activity.dip2px(10));
        // On this display, which has no notch and no rounded corners, HasNotchInScreen must return
        // -1 and getRadius four zeros.
        assertEquals(-1, activity.HasNotchInScreen());
        assertArrayEquals(new int[4], activity.getRadius(activity));
    }

    /** Without WeChat the checks answer false; the shared image is cropped to its top-left square; bad share data is told. */
    @Test
    public void weChatChecksAndImageCrop() {
        assertFalse(activity.isWXAppInstalled());
        assertFalse(activity.isWXAppSupportAPI());
        // A 200x100 bitmap goes in and the bytes decode to 100x100, a square whose side is the
        // shorter edge.
        byte[] jpeg = MainActivity.bmpToByteArray(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Bitmap square = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());

        // Input that is not JSON and JSON naming a missing image both toast the same prefix. For
        // the missing file, the path is appended to that prefix.
        activity.shareWechat(false, "not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解析分享参数错误"));
        activity.shareWechat(false, "{\"title\":\"t\",\"description\":\"d\",\"imgPath\":\"/missing.png\",\"width\":200,\"height\":300}");
        assertEquals("解析分享参数错误/missing.png", ShadowToast.getTextOfLatestToast());
    }

    /** An image file and a URL (with the app icon as thumbnail) are decoded and handed to WeChat's sendReq. */
    @Test
    public void weChatSharesReachSendReq() throws Exception {
        // A real 200x300 PNG is written to the cache dir, so the share code decodes a file that
        // exists.
        File png = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clearing the log first means the count below includes only the sendReq lines from these
        // two calls.
        ShadowLog.clear();
        activity.shareWechat(false, "{\"title\":\"t\",\"description\":\"d\",\"imgPath\":\"" + png + "\",\"width\":200,\"height\":300}");
        activity.ShareURLInWechat(true, "{\"title\":\"t\",\"description\":\"d\",\"url\":\"http://127.0.0.1/x\"}");
        // The image share and the URL share each log "sendReq, req type = 2", so exactly two such
        // lines are expected.
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("sendReq, req type = 2")).count());
    }

    /** QQ is not installed; every activity result reaches the game as ShareCallback. */
    @Test
    public void qqShareAndShareCallback() {
        assertFalse(activity.isQQInstalled());
        activity.ShareURLInQQ("{\"title\":\"t\",\"description\":\"d\",\"url\":\"https://example.invalid/\"}");
        // This request code with RESULT_CANCELED and no data must still reach the game as
        // ShareCallback with message 0.
        activity.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("GameManager 0"), sent("ShareCallback"));
    }

    /** Weibo share opens WBShareActivity, which finds no Weibo, tells the player and closes. */
    @Test
    public void weiboShareWithoutWeibo() {
        assertFalse(activity.isWbInstall());
        activity.ShareURLInWeibo("{\"title\":\"t\",\"description\":\"d\",\"url\":\"u\"}");
        // The Weibo share starts an intent to WBShareActivity with shareType "text" instead of
        // sharing in place.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("text", started.getStringExtra("shareType"));

        // Turns on Robolectric's check that activities are declared in the manifest, for the rest
        // of this test.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        // The activity is built from the exact intent MainActivity started, so it sees the same
        // extras. With no Weibo installed, it toasts and finishes during setup.
        Activity share = Robolectric.buildActivity(WBShareActivity.class, started).setup().get();
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    /** Douyin share copies the image into shareData and offers it through the FileProvider. */
    @Test
    public void douyinShareCopiesImage() throws Exception {
        assertFalse(activity.isDouyinInstalled());
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // getFileUri copies the file into the shareData folder of the external files dir and
        // returns a FileProvider content URI under share_data. The 3-byte length check below
        // confirms the copy.
        String uri = activity.getFileUri(image.getPath(), activity);
        assertEquals("content://com.quatelix.ninjamustdie3.fileprovider/share_data/shot.png", uri);
        assertEquals(3, new File(activity.getExternalFilesDir(null), "shareData/shot.png").length());
        // Douyin is not installed, and this call only has to finish without throwing.
        activity.ShareInDouYin("{\"imgPath\":\"" + image.getPath() + "\"}");
    }

    /** The data link answers the game with the callback's code; events are accepted once inited. */
    @Test
    public void dataLinkInitAndEvents() {
        // The data link reports not inited before initJALDALIXDataLink. After the call, the game
        // must have received code 0 and "success" on YhSdkGameObject.
        assertFalse(activity.isJALDALIXInited());
        activity.initJALDALIXDataLink("");
        assertEquals(List.of("YhSdkGameObject {\"code\":0,\"msg\":\"success\"}"), sent("OnSetupOSDKFinished"));
        assertTrue(activity.isJALDALIXInited());
        assertTrue(activity.onGameActive());
        // A negative third argument is still accepted. Each event call must return true once the
        // link is inited.
        assertTrue(activity.onRoleLogin("u1", "r1", -5));
        assertTrue(activity.onPay("t1", "u1", "r1", 600, "CNY", "p1", "gems"));
    }

    /** Voice init hands the app context and the activity to the engine. */
    @Test
    public void voiceInit() {
        // The delayed part of onCreate is run directly, after which the engine's shared instance
        // must report inited.
        activity.delayOnCreateFunc();
        assertTrue(GCloudVoiceEngine.getInstance().isInited());
    }
}
