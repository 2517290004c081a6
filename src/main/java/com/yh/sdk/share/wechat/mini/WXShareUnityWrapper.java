/*
 * Exposes static entry points that Unity calls with JSON strings to share or open a WeChat mini
 * program. Each call logs its name, builds a content object tagged with the platform "WeChat" from
 * the two JSON strings, and hands it to YHShare with a callback. The callback turns the
 * ShareResult into JSON and sends it back to Unity under a fixed message name, so the Unity side
 * must listen for OnSharedFinish and OnLaunchMiniAppFinish.
 */
package com.yh.sdk.share.wechat.mini;

import com.yh.sdk.core.UnityWrapper;
import com.yh.sdk.share.wechat.mini.bean.YhLaunchMiniAppContent;
import com.yh.sdk.share.wechat.mini.bean.YhShareMiniAppContent;
import com.yh.sdk.share.wechat.mini.callback.YHShareCallback;
import com.yh.sdk.share.wechat.mini.util.ShareLogUtils;

/**
 * Wrap the {@link YHShare} class to make it easier for Unity to call it.
 */
public class WXShareUnityWrapper {

  private static YHShareCallback getShareCallback() {
    return result ->
        UnityWrapper.sendMessage(
            "OnSharedFinish",
            result.toJSONObject().toString());
  }

  private static YHShareCallback getLaunchCallback() {
    return result ->
        UnityWrapper.sendMessage(
            "OnLaunchMiniAppFinish",
            result.toJSONObject().toString());
  }

  public static void shareMiniApp(String infoJson, String metaDataJson) {
    ShareLogUtils.unityInvokeDebug("shareMiniApp");
    YHShare.share(
        new YhShareMiniAppContent("WeChat", infoJson, metaDataJson), getShareCallback());
  }

  public static void launchMiniApp(String infoJson, String metaDataJson) {
    ShareLogUtils.unityInvokeDebug("launchMiniApp");
    YHShare.launchMiniApp(
        new YhLaunchMiniAppContent("WeChat", infoJson, metaDataJson), getLaunchCallback());
  }
}
