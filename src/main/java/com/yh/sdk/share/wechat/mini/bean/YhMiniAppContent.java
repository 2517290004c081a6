/*
 * Adds the mini program fields shared by share and launch requests, read from the info JSON.
 */
package com.yh.sdk.share.wechat.mini.bean;

public abstract class YhMiniAppContent extends YhShareContent {
  /**
   * These initializers run after YhShareContent's constructor, so info and shareId are already
   * set; miniId defaults to an empty string and miniType to "release".
   */
  protected final String miniId = getInfo().optString("miniId");
  /**
   * Any yh_share_id value in the link is replaced with this request's share id.
   */
  protected final String link = transformerLink(getInfo().optString("link"));
  protected final String miniType = getInfo().optString("miniType", "release");

  public YhMiniAppContent(String platform, String infoJson, String metaDataJson) {
    super(platform, infoJson, metaDataJson);
  }

  public String getMiniId() {
    return miniId;
  }

  public String getLink() {
    return link;
  }

  public String getMiniType() {
    return miniType;
  }
}
