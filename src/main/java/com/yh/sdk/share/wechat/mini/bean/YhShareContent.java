/*
 * Base for share requests: it parses the caller's info and metadata JSON, reads the optional
 * extraData into an ExtraData object, and gives each request a share id made of a random UUID and
 * the current time. Subclasses read their own fields through getInfo, write extra entries into
 * metaData, and decide the share type and whether the content is valid.
 */
package com.yh.sdk.share.wechat.mini.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.yh.sdk.common.util.GsonUtils;
import com.yh.sdk.core.util.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class YhShareContent {
  private final String shareId;
  private final String platform;
  private final JSONObject info;
  protected final JSONObject metaData;

  private final ExtraData extra;

  public YhShareContent(String platform, String infoJson, String metaDataJson) {
    this.platform = platform;
    info = constructJSONObject(infoJson);
    extra = GsonUtils.getObject(info.optString("extraData"),ExtraData.class);
    metaData = constructJSONObject(metaDataJson);
    // Assigned in the constructor, before subclass field initializers run, so transformerLink
    // called from them already sees it.
    shareId = UUID.randomUUID() + "-" + TimeUtils.getRealNowTimeMillis();
  }

  /**
   * Empty or unparseable JSON becomes an empty object, so info and metaData are never null.
   */
  private JSONObject constructJSONObject(String json) {
    if (TextUtils.isEmpty(json)) {
      return new JSONObject();
    }
    try {
      return new JSONObject(json);
    } catch (Throwable tr) {
      return new JSONObject();
    }
  }

  protected String transformerLink(String link) {
    if (TextUtils.isEmpty(link)) {
      return link;
    }
    // Rewrites the value of each yh_share_id parameter up to the next &, e.g.
    // "p?yh_share_id=old&a=1" becomes "p?yh_share_id=<shareId>&a=1"; a link without that parameter
    // comes back unchanged.
    return link.replaceAll("(yh_share_id=)[^&]*", "$1" + shareId);
  }

  /**
   * Drops the whole query string, e.g. "pages/home?yh_share_id=x&a=1" becomes "pages/home";
   * returns "" if parsing or rebuilding throws.
   */
  protected String clearQueryLink(String link) {
    if (TextUtils.isEmpty(link)) {
      return link;
    }
    try {
      Uri uri = Uri.parse(link);
      return uri.buildUpon().clearQuery().build().toString();
    } catch (Throwable tr) {
      tr.printStackTrace();
    }
    return "";
  }


  public String getPlatform() {
    return platform;
  }

  public JSONObject getInfo() {
    return info;
  }

  public ExtraData getExtra() {
    return extra;
  }

  /**
   * Copies the metadata's top-level entries into a new map; nested objects stay as JSONObject
   * values.
   */
  public Map<String, Object> getMetaDataMap() {
    Map<String, Object> dataMap = new HashMap<>();
    Iterator<String> iterator = metaData.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      dataMap.put(key, metaData.opt(key));
    }

    return dataMap;
  }

  public abstract boolean isContentInValid();

  public abstract String getShareType();

  public String getShareId() {
    return shareId;
  }
}
