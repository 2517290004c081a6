/*
 * Describes a mini program share card with a title, description and thumbnail taken from the info
 * JSON. The constructor records the mini id, the link without its query and the mini type under a
 * share_info object in the metadata, creating that object when the caller did not supply one and
 * otherwise adding to the existing one.
 */
package com.yh.sdk.share.wechat.mini.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class YhShareMiniAppContent extends YhMiniAppContent {
  private final String title = getInfo().optString("title");
  private final String desc = getInfo().optString("desc");
  private final String thumb = getInfo().optString("thumb");

  public YhShareMiniAppContent(String platform, String infoJson, String metaDataJson) {
    super(platform, infoJson, metaDataJson);
    addMiniInfo();
  }

  private void addMiniInfo() {
    try {
      JSONObject shareInfo = metaData.optJSONObject("share_info");
      if (shareInfo == null) {
        shareInfo = new JSONObject();
        metaData.putOpt("share_info", shareInfo);
      }
      shareInfo.putOpt("mini_id", miniId);
      shareInfo.putOpt("link", clearQueryLink(link));
      shareInfo.putOpt("mini_type", miniType);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  public String getThumb() {
    return thumb;
  }

  @Override
  public boolean isContentInValid() {
    // A share needs a mini id, a title and a description; the thumbnail is not checked.
    return TextUtils.isEmpty(miniId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(desc);
  }

  @Override
  public String getShareType() {
    return "MiniApp";
  }
}
