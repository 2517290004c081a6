/*
 * Describes a request to open a mini program; after the base classes parse the info JSON, the
 * constructor copies the mini id, the link with its query stripped and the mini type into the top
 * level of the metadata.
 */
package com.yh.sdk.share.wechat.mini.bean;

import android.text.TextUtils;

public class YhLaunchMiniAppContent extends YhMiniAppContent {
  public YhLaunchMiniAppContent(String platform, String infoJson, String metaDataJson) {
    super(platform, infoJson, metaDataJson);
    addMiniInfo();
  }

  private void addMiniInfo() {
    try {
      metaData.putOpt("mini_id", miniId);
      metaData.putOpt("link", clearQueryLink(link));
      metaData.putOpt("mini_type", miniType);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean isContentInValid() {
    // Only a missing or empty miniId makes a launch request invalid.
    return TextUtils.isEmpty(miniId);
  }

  @Override
  public String getShareType() {
    return "MiniApp";
  }
}
