/*
 * Hosts the Unity player and gives the game public Java methods for display reporting, social
 * sharing through the WeChat, QQ, Weibo and Douyin SDKs, device queries and GBCommonSDK data-link
 * events. Lifecycle callbacks are forwarded to YHPlatform after the superclass runs. A display
 * listener registered in onCreate drives SetDisplayChanged, which updates the shared metrics and
 * calls DisplayChanged to send a JSON snapshot to the Unity object "GameManager". Each share
 * method parses a JSON string, creates its SDK client on first use and keeps it in a field, then
 * sends a request; results come back through onActivityResult, which always reports the result
 * code to Unity.
 */
package com.quatelix.ninjamustdie3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.RoundedCorner;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.quatelix.ninjamustdie3.douyinapi.DouYinEntryActivity;
import com.quatelix.ninjamustdie3.weibo.WBShareActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yh.sdk.core.YHPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Passed both when creating the WeChat API object and when registering the app with it, so
	 * both calls use the same id.
	 */
	public static String WeChatAPPID = "YOUR_WECHAT_APP_ID";
	/**
	 * Stays null until InitWXAPI runs; every WeChat method calls InitWXAPI first, so it is never
	 * dereferenced while null.
	 */
	private IWXAPI weChatApi = null;
	public static final String APPID="YOUR_APP_ID";
	public static String QQWalletAPPID="YOUR_QQ_WALLET_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// When this activity is not the root of its task, it finishes before any SDK setup or
		// listener registration, so that instance never reports display changes.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		// YHPlatform is set up first, then GBCommonSDK gets this activity as its game activity;
		// the display listener is registered last and is unregistered in onDestroy.
		YHPlatform.onCreate(this,savedInstanceState);
		GBCommonSDK.onCreate(this);
		GBCommonSDK.setGameActivity(this);
		// The Handler is built on the thread running onCreate, so display callbacks arrive on that
		// thread.
		DisplayManager dm = (DisplayManager) getSystemService(DISPLAY_SERVICE);
		dm.registerDisplayListener(mDisplayListener, new Handler());
	}

	/**
	 * -1 can never equal a rotation from getRotation, so the first display event always counts as
	 * a change; the zero widths and heights mark that no size has been stored yet.
	 */
	private int lastRotation = -1,lastWidthPixels,lastHeightPixels;
	DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
		@Override
		public void onDisplayAdded(int displayId) {
		}

		@Override
		public void onDisplayRemoved(int displayId) {
		}

		// Only changes are handled, and they are filtered further in SetDisplayChanged, because
		// the platform can report changes that alter neither rotation nor size.
		@Override
		public void onDisplayChanged(int displayId) {
			SetDisplayChanged();
		}
	};

	/**
	 * Shared buffer: SetDisplayChanged fills it and DisplayChanged reads widthPixels and
	 * heightPixels from it, so DisplayChanged must run after a fill.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	/**
	 * True only when rotation stayed the same but the pixel size changed since the last report; it
	 * is sent to Unity as 1 or 0.
	 */
	private boolean isPixelChanged = false;

	/**
	 * Reports only real changes. First call: lastRotation is -1, so it reports with isPixelChanged
	 * false. Later, rotation 0 to 0 with width 1080 to 2160 sets isPixelChanged true and reports;
	 * rotation 0 to 1 reports with isPixelChanged false; identical values report nothing.
	 */
	public void SetDisplayChanged(){
		int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A size change is only judged within the same rotation, and only once a size has been
		// stored; a rotation change alone never sets the flag.
		if(lastRotation == rotation && lastWidthPixels!=0 && lastHeightPixels!=0) {
			isPixelChanged = (lastWidthPixels!=dm.widthPixels || lastHeightPixels!=dm.heightPixels);
		} else {
			isPixelChanged = false;
		}
		// The stored values are updated before DisplayChanged runs, so a listener event arriving
		// during the send compares against the new state.
		if(lastRotation != rotation || isPixelChanged) {
			lastRotation = rotation;
			lastWidthPixels = dm.widthPixels;
			lastHeightPixels = dm.heightPixels;

			DisplayChanged();
		}
	}

	/**
	 * Returns four slots in the order top-left, top-right, bottom-left, bottom-right, in pixels;
	 * at most one slot is non-zero.
	 */
	public int[] getRadius(Context context) {
		int[] mRadius = new int[4];

		// Below API level S the rounded-corner query is skipped and all four slots stay 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			final WindowMetrics metrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
			final WindowInsets insets = metrics.getWindowInsets();

			RoundedCorner tl = insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
			RoundedCorner tr = insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
			RoundedCorner bl = insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
			RoundedCorner br = insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
			// 只记录第一个存在的圆角
			if (tl != null) {//左上角
				mRadius[0] = tl.getRadius();
			} else if (tr != null) {//右上角
				mRadius[1] = tr.getRadius();
			} else if (bl != null) {//左下角
				mRadius[2] = bl.getRadius();
			} else if (br != null) {//右下角
				mRadius[3] = br.getRadius();
			}
		}

		return mRadius;
	}

	/**
	 * Sends Unity one JSON string with width, height, status bar height, navigation bar height,
	 * the change flag and a radius.
	 */
	public void DisplayChanged(){
		// Only slot 0 is sent as "radius", so a screen whose first rounded corner is not top-left
		// reports 0.
		int[] mRadius = getRadius(MainActivity.this);

		// Bar heights come from the system dimen resources by name; when a name is not found the
		// id is 0 and the height stays 0, rather than measuring the current insets.
		int resourceId = getApplicationContext()
				.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeightSys = 0;
		if (resourceId > 0) {
			statusBarHeightSys = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
		}

		resourceId = getApplicationContext()
				.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		int navigationBarHeightSys = 0;
		if (resourceId > 0) {
			navigationBarHeightSys = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
		}

		try {

			JSONObject jo = new JSONObject();
			jo.put("widthPixels", dm.widthPixels);
			jo.put("heightPixels", dm.heightPixels);
			jo.put("statusBarHeight", statusBarHeightSys);
			jo.put("navigationBarHeight", navigationBarHeightSys);
			jo.put("isPixelChanged", isPixelChanged?1:0);
			jo.put("radius", mRadius[0]);

			// Delivered to method OnDisplayChanged on the Unity object named GameManager; a JSON
			// error is only printed and nothing is sent.
			UnityPlayer.UnitySendMessage("GameManager", "OnDisplayChanged", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the other lifecycle overrides below, it runs the superclass first, then forwards the
	 * same event to YHPlatform.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YHPlatform.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YHPlatform.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		YHPlatform.onStart();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
	 * 27.5 + 0.5 = 28.
	 */
	public int dip2px(float dpValue) {

		final float scale = getApplicationContext().getResources().getDisplayMetrics().density;        return (int)(dpValue * scale + 0.5f);
	}

	/**
	 * Returns 0 when NotchScreen reports a notch and -1 otherwise, rather than a boolean.
	 */
	public int HasNotchInScreen(){
		boolean has = NotchScreen.hasNotchInScreen(this);
		return has?0:-1;
	}

	/**
	 * Lazy, one-time setup: the API object is created and registered with WeChatAPPID only while
	 * the field is null.
	 */
	private void InitWXAPI(){
		if (weChatApi == null) {
			weChatApi = WXAPIFactory.createWXAPI(this, WeChatAPPID, false);
			weChatApi.registerApp(WeChatAPPID);
		}
	}

	/**
	 * Compares the installed WeChat's reported API level with a fixed minimum; a lower level
	 * returns false.
	 */
	public boolean isWXAppSupportAPI() {
		InitWXAPI();
		// 最低支持的微信 API 版本
		return weChatApi.getWXAppSupportAPI() >= 570425345;
	}

	public boolean isWXAppInstalled() {
		InitWXAPI();
		return weChatApi.isWXAppInstalled();
	}

	/**
	 * Crops the top-left square of side min(width, height) into an RGB_565 bitmap and encodes it
	 * as JPEG at quality 100. A 300x200 input gives the 200x200 area at (0,0). Recycles the input
	 * bitmap, so callers must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp) {

		int length = bmp.getHeight() > bmp.getWidth() ?
				bmp.getWidth() : bmp.getHeight();
		Bitmap tempBmp = Bitmap.createBitmap(
				length,
				bmp.getHeight() > bmp.getWidth() ?
						bmp.getWidth() : bmp.getHeight(),
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(tempBmp);
		canvas.drawBitmap(
				bmp,
				new Rect(
						0, 0,
						(bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight()),
						(bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight())),
				new Rect(
						0, 0,
						(bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight()),
						(bmp.getHeight() > bmp.getWidth() ? bmp.getWidth() : bmp.getHeight())),
				null);
		// The input is recycled here, after drawing, because the canvas copy in tempBmp is all
		// that is encoded.
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		tempBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		tempBmp.recycle();

		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Expects JSON with title, description, imgPath, width and height; any missing key or bad JSON
	 * shows a toast and returns before WeChat is touched. isTimelineCb picks the timeline scene,
	 * otherwise a chat session.
	 */
	public void shareWechat(boolean isTimelineCb,String sharedata){
		String title, description;
		String imgPath;
		int imgWidthSrc, imgHeightSrc;
		try {
			JSONObject jo = new JSONObject(sharedata);

			title = jo.getString("title");
			description = jo.getString("description");

			imgPath = jo.getString("imgPath");

			imgWidthSrc = jo.getInt("width");
			imgHeightSrc = jo.getInt("height");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		InitWXAPI();

		// A path that cannot be decoded yields null, which is also reported by toast rather than
		// sent.
		Bitmap sendBmp =  BitmapFactory.decodeFile(imgPath,new BitmapFactory.Options());
		if (sendBmp == null) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+imgPath, Toast.LENGTH_SHORT).show();
			return;
		}

		WXImageObject imageObj = new WXImageObject(sendBmp);
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		wxMediaMessage.mediaObject = imageObj;
		wxMediaMessage.title = title;
		wxMediaMessage.description = description;

		// The thumbnail uses one tenth of the caller's width and height, not the decoded size:
		// 1080 and 1920 give 108x192, which bmpToByteArray then crops to 108x108.
		Bitmap tempBmp =
				Bitmap.createScaledBitmap(sendBmp,
						imgWidthSrc/10,imgHeightSrc/10,
						true);

		// The full bitmap is recycled only after the thumbnail is scaled from it.
		sendBmp.recycle();
		wxMediaMessage.thumbData = bmpToByteArray(tempBmp);
		tempBmp.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Milliseconds plus a type suffix, so two shares in the same millisecond get the same
		// transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis()+"img");
		req.message = wxMediaMessage;

		if(isTimelineCb){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		weChatApi.sendReq(req);
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns everything read; the input
	 * stream is left open for the caller to close.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len;

		// 一次性读取1024 bytes 数据

		while ((len = is.read(buffer)) != -1) {

		// 把读取的数据写到缓冲区 ops 中

		bos.write(buffer, 0, len);

		}

		// 关闭输出流

		bos.close();

		// 获取流数据

		byte[] data = bos.toByteArray();

		return data;

	}

	/**
	 * Shares a web link; JSON needs title, description and url, and a parse failure shows a toast
	 * and returns.
	 */
	public void ShareURLInWechat(boolean isTimelineCb,String sharedata){
		String title, description;
		String url;
		try {
			JSONObject jo = new JSONObject(sharedata);

			title = jo.getString("title");
			description = jo.getString("description");

			url = jo.getString("url");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		InitWXAPI();

		//初始化WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		//用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
		wxMediaMessage.title = title;
		wxMediaMessage.description = description;

		//使用应用图标作为缩略图
		int apppicid = getApplicationInfo().icon;
		// The app icon is decoded as the thumbnail and passed to bmpToByteArray, which recycles
		// it.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), apppicid);
		wxMediaMessage.thumbData = bmpToByteArray(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis()+"webpage");
		req.message = wxMediaMessage;

		if(isTimelineCb){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		weChatApi.sendReq(req);
	}

	//判断是否安装微博
	public boolean isWbInstall(){
		// Counts as installed when at least one service resolves for this action; a null or empty
		// result means not installed.
		Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> apps = this.getPackageManager().queryIntentServices(intent, 0);
		return !(apps == null || apps.isEmpty());
	}

	/**
	 * 微博分享
	 * @param sharedata:分享的参数
	 */
	public void ShareWeibo(String sharedata) {
		// The JSON is passed unparsed to WBShareActivity under "data"; "shareType" tells it to
		// share an image, while ShareURLInWeibo sends "text".
		Intent intent = new Intent(this, WBShareActivity.class);
		intent.putExtra("data",sharedata);
		intent.putExtra("shareType","image");
		startActivity(intent);
	}

	/**
	 * 微博分享文字
	 * @param sharedata:分享的参数
	 */
	public void ShareURLInWeibo(String sharedata) {
		Intent intent = new Intent(this, WBShareActivity.class);
		intent.putExtra("data",sharedata);
		intent.putExtra("shareType","text");
		startActivity(intent);
	}

	/**
	 * Created once by InitTencent and shared by every QQ and QZone method.
	 */
	private Tencent mTencent = null;//qq或者空间分享
	/**
	 * Its onWarning handles only type -19, which is logged; completion, error and cancel do
	 * nothing here, since Unity gets the result code from onActivityResult.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {

		}

		@Override
		public void onError(UiError uiError) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWarning(int type) {
			// -19: 没有文件读取权限
			if(type == -19) {
				Log.w("Unity","onWarning: 请授权手Q访问分享的文件的读取权限!");
			}
		}
	};

	/**
	 * Builds the client with the app context and this app's FileProvider authority, and sets the
	 * permission-granted flag with the device model, once, while the field is null.
	 */
	private void InitTencent(){
		if(mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.this.
					getApplicationContext(),"com.quatelix.ninjamustdie3.fileprovider");
			Tencent.setIsPermissionGranted(true, Build.MODEL);
		}
	}

	public boolean isQQInstalled(){
		InitTencent();
		return mTencent.isQQInstalled(MainActivity.this.getApplicationContext());
	}

	/**
	 * Every result goes to YHPlatform and to the QQ SDK with qqShareListener, then Unity's
	 * ShareCallback receives the result code as a string, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		YHPlatform.onActivityResult(requestCode,resultCode,data);
		Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
		UnityPlayer.UnitySendMessage("GameManager", "ShareCallback", ""+resultCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		YHPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * YHPlatform sees the key first; when it returns true, the superclass is never called because
	 * of the short-circuit OR.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return YHPlatform.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/**
	 * Link share to QQ: needs title, description and url in the JSON and hides the QZone item,
	 * unlike ShareURLInQQZone.
	 */
	public void ShareURLInQQ(String sharedata){
		String title, description;
		String url;
		try {
			JSONObject jo = new JSONObject(sharedata);

			title = jo.getString("title");
			description = jo.getString("description");

			url = jo.getString("url");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		InitTencent();
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT); //图文QQZONE,QQ
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				description);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				url);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "忍者必须死3");
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,       QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
		mTencent.shareToQQ(this, params, qqShareListener);
	}

	/**
	 * Same fields as ShareURLInQQ, plus a fixed remote image URL and the flag that opens QZone
	 * automatically.
	 */
	public void ShareURLInQQZone(String sharedata){
		String title, description;
		String url;
		try {
			JSONObject jo = new JSONObject(sharedata);

			title = jo.getString("title");
			description = jo.getString("description");

			url = jo.getString("url");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		InitTencent();
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT); //图文QQZONE,QQ
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
				description);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				url);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "忍者必须死3");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://resources.game.example/ShareIcon.png");
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,       QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		mTencent.shareToQQ(this, params, qqShareListener);
	}

	/**
	 * Image-only share to QQ from a local path; only imgPath is read. It differs from ShareInQZone
	 * only in the QZone flag.
	 */
	public void ShareInQQ(String sharedata){
		String imgPath;
		try {
			JSONObject jo = new JSONObject(sharedata);

			imgPath = jo.getString("imgPath");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		InitTencent();
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_IMAGE); //纯图片
		// The path goes to the SDK as given, unlike ShareInDouYin, which first copies the file and
		// shares a content URI.
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "忍者必须死3");
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,       QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
		mTencent.shareToQQ(this, params, qqShareListener);
	}

	public void ShareInQZone(String sharedata){
		String imgPath;
		try {
			JSONObject jo = new JSONObject(sharedata);

			imgPath = jo.getString("imgPath");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		InitTencent();
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_IMAGE); //纯图片
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "忍者必须死3");
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,       QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		mTencent.shareToQQ(this, params, qqShareListener);
	}

	/**
	 * Douyin client, left null until InitDouyin creates it.
	 */
	DouYinOpenApi douyinOpenApi;

	/**
	 * Initializes the factory with the client key and creates the API object only on the first
	 * call, so the factory is configured once.
	 */
	public void InitDouyin(){
		if(douyinOpenApi == null) {
			DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"));
			douyinOpenApi = DouYinOpenApiFactory.create(MainActivity.this);
		}
	}

	/**
	 * The SDK answer is logged and then unboxed for the return value.
	 */
	public boolean isDouyinInstalled(){
		InitDouyin();
		Boolean isDouyinInstalled = douyinOpenApi.isAppInstalled();
		Log.w("Unity","isDouyinInstalled "+isDouyinInstalled.toString());
		return isDouyinInstalled;
	}

	/**
	 * Only imgPath is read. The file is copied and exposed as a content URI before the SDK is
	 * touched, and an empty URI, meaning the copy failed, ends the share silently.
	 */
	public void ShareInDouYin(String sharedata){
		String imgPath;
		try {
			JSONObject jo = new JSONObject(sharedata);

			imgPath = jo.getString("imgPath");

		} catch (JSONException e) {
			Toast.makeText(MainActivity.this, "解析分享参数错误"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		Log.w("Unity","ShareInDouYin 000 "+imgPath);
		String uriString = getFileUri(imgPath,MainActivity.this);
		Log.w("Unity","ShareInDouYin 000 "+uriString);
		if (TextUtils.isEmpty(uriString)) {
			return;
		}

		InitDouyin();
		Share.Request request = new Share.Request();

		ArrayList<String> images = new ArrayList<String>();

		images.add(uriString);

		ImageObject imageObject=new ImageObject();
		imageObject.mImagePaths=images;

		MediaContent mediaContent = new MediaContent();
		//图片分享
		mediaContent.mMediaObject=imageObject;
		request.mMediaContent = mediaContent;

		// Names DouYinEntryActivity as the local entry for the request.
		request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
		douyinOpenApi.share(request);
	}

	/**
	 * Copies the file to shareData under the external files directory, keeping its name, then
	 * returns a FileProvider content URI with read access granted to two fixed packages. Returns
	 * "" on an IOException, which ShareInDouYin treats as failure.
	 */
	public String getFileUri(String orifilePathAbsolute,Context context) {
		File orifile = new File(orifilePathAbsolute);
		// mkdir creates only this last folder, so the external files directory itself must already
		// exist.
		String dir = context.getExternalFilesDir(null)+"/shareData/";
		File storeFile = new File(dir);
		if(!storeFile.exists()){
			storeFile.mkdir();
		}

		// A file of the same name already in shareData is overwritten by the copy.
		String filePathAbsolute = dir + orifile.getName();
		File file = new File(filePathAbsolute);
		String uriFilePath = "";
		try {
			copy(orifile, file);

			// The authority must match the one passed to Tencent.createInstance and the provider
			// declared for this app.
			Uri uri = FileProvider.getUriForFile(context, "com.quatelix.ninjamustdie3.fileprovider", file);
			// 这里执行授权，需要传递的是app的包名
			context.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uriFilePath = uri.toString();
		} catch (IOException e) {

			Log.w("Unity","getFileUri "+e.getMessage());
		}
		return uriFilePath;
	}

	/**
	 * Copies in 1024-byte chunks until read returns 0 or less; the nested finally blocks close the
	 * output, then the input, even when a write throws.
	 */
	public void copy(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				// Read and write the source to the target as bytes.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {

			in.close();
		}
	}

	/**
	 * True below API level M, the level where runtime permissions apply.
	 */
	public boolean isAndroidLessVersion6() {
    	return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	}

	/**
	 * Returns available space on the data partition in whole MiB: 5,368,709,120 bytes / 1,048,576
	 * = 5120. Any Throwable makes it return 1024.
	 */
	public long GetFreeDiskSpace() {
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBytes() / (1024 * 1024);
		} catch (Throwable t) {t.printStackTrace();}
		return 1024; // assume 1 GB
	}

	@Override
	protected void onPause() {
		super.onPause();
		YHPlatform.onPause();
	}

	/**
	 * After YHPlatform resumes, when it reports its SDK as visible, the Unity activity's
	 * superclass is told the window gained focus.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		YHPlatform.onResume();
		if (YHPlatform.isSdkVisible()) {
			super.onWindowFocusChanged(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		YHPlatform.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener registered in onCreate, after the superclass teardown and
		// before YHPlatform is told.
		super.onDestroy();
		((DisplayManager) getSystemService(DISPLAY_SERVICE)).unregisterDisplayListener(mDisplayListener);
		YHPlatform.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		YHPlatform.onConfigurationChanged(newConfig);
	}

	public void initGCloudVoice() {
		GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
	}

	/**
	 * Only starts the GCloud voice engine with the app context and this activity.
	 */
	public void delayOnCreateFunc(){
		initGCloudVoice();
	}

	/**
	 * Returns 0 when the permission is dangerous, defined by a system app and granted, and 1 when
	 * it is dangerous and system-defined but not granted (API M and up). Returns -1 when it is
	 * undefined, not dangerous, not from a system app, or below M.
	 */
	public int CheckGetInstalledAPPS(){
    	try {
			// An undefined permission or package throws NameNotFoundException, which is logged and
			// turned into -1 by the final return.
			PermissionInfo pinfo = getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
			ApplicationInfo info = getPackageManager().getApplicationInfo(pinfo.packageName, 0);
			if(pinfo != null &&
					((pinfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) &&
					((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission("com.android.permission.GET_INSTALLED_APPS") == PackageManager.PERMISSION_GRANTED)
						return 0;
					else
						return 1;
				} else {
					// Below M the check only logs and falls through to the final -1.
					Log.e("Unity","CheckGetInstalledAPPS 000");
				}
			} else{
				Log.e("Unity","CheckGetInstalledAPPS 111");
				return -1;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Unity","CheckGetInstalledAPPS 222 "+e.getMessage());
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reports whether GBCommonSDK has finished init, so callers can check before sending data-link
	 * events.
	 */
	public boolean isJALDALIXInited() {
		return GBCommonSDK.isInited();
	}

	/**
	 * A null or empty channel becomes "official". The callback sends OnSetupOSDKFinished to
	 * YhSdkGameObject as JSON {code, msg}: code 0 and "success" on success, or the SDK's error
	 * code and message on failure.
	 */
	public void initJALDALIXDataLink(String channelId) {
		if (TextUtils.isEmpty(channelId)) {
			channelId = "official";
		}

		InitConfig config = new InitConfig.Builder()
				.packageChannel(channelId)
				.build();
		GBCommonSDK.init(this, config, new InitCallback() {
			@Override
			public void onSuccess() {
				Log.e("Unity", "初始化成功");
				try {
					JSONObject jo = new JSONObject();
					jo.put("code", 0);
					jo.put("msg", "success");
					UnityPlayer.UnitySendMessage("YhSdkGameObject", "OnSetupOSDKFinished",jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				Log.e("Unity", "初始化失败: " + errorCode + ", " + errorMsg);
				try {
					JSONObject jo = new JSONObject();
					jo.put("code", errorCode);
					jo.put("msg", errorMsg);
					UnityPlayer.UnitySendMessage("YhSdkGameObject", "OnSetupOSDKFinished", jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Like the other data-link methods, it looks up IDataLinkService from GBCommonSDK on every
	 * call instead of caching it.
	 */
	public boolean onGameActive() {
		IDataLinkService dataLinkService = GBCommonSDK.getService(IDataLinkService.class);
		return dataLinkService.onGameActive();
	}

	public boolean onAccountRegister(String uid) {
		if (uid.isEmpty()) {
			uid = "";
		}
		IDataLinkService dataLinkService = GBCommonSDK.getService(IDataLinkService.class);
		return dataLinkService.onAccountRegister(uid);
	}

	public boolean onRoleRegister(String uid, String role_id) {
		if (uid.isEmpty()) {
			uid = "";
		}
		if (role_id.isEmpty()) {
			role_id = "";
		}

		IDataLinkService dataLinkService = GBCommonSDK.getService(IDataLinkService.class);
		return dataLinkService.onRoleRegister(uid, role_id);
	}

	/**
	 * A negative remaining time is clamped to 0 before reporting: -5 is sent as 0.
	 */
	public boolean onAccountLogin(String uid, long remain_time) {
		if (uid.isEmpty()) {
			uid = "";
		}
		if (remain_time < 0) {
			remain_time = 0;
		}
		IDataLinkService dataLinkService = GBCommonSDK.getService(IDataLinkService.class);
		return dataLinkService.onAccountLogin(uid, remain_time);
	}

	/**
	 * Same clamping as onAccountLogin, with the role id passed alongside.
	 */
	public boolean onRoleLogin(String uid, String role_id, long remain_time) {
		if (uid.isEmpty()) {
			uid = "";
		}
		if (role_id.isEmpty()) {
			role_id = "";
		}
		if (remain_time < 0) {
			remain_time = 0;
		}
		IDataLinkService dataLinkService = GBCommonSDK.getService(IDataLinkService.class);
		return dataLinkService.onRoleLogin(uid, role_id, remain_time);
	}

	/**
	 * Passes every argument to the data-link service unchanged; unlike the login methods, nothing
	 * is normalized.
	 */
	public boolean onPay(String trade_no, String uid, String role_id, long pay_money, String currency,
						 String product_id, String product_name) {
		return GBCommonSDK.getService(IDataLinkService.class).onPay(trade_no, uid, role_id, pay_money, currency, product_id,
				product_name);
	}

    public void OfficialGameLogout(){}

	/**
	 * Finds the Unity view by the resource name unitySurfaceView and switches it between hardware
	 * and software layers.
	 */
	public void setUnityViewHardwareEnabled(boolean enabled) {
		View unityView = this.findViewById(getResources().getIdentifier("unitySurfaceView", "id", getPackageName()));
		// If no view with that name is in the current layout, the call does nothing.
		if (unityView != null) {
			if (enabled) {
				unityView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				unityView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
}
