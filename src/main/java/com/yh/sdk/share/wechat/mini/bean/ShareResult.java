/*
 * Carries the outcome of a share or launch request, a fixed code plus optional data, message,
 * elapsed time and share id, and turns it into the JSON that is sent back to the caller.
 */
package com.yh.sdk.share.wechat.mini.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResult {
  public ShareResult(int code) {
    this.code = code;
  }

  public ShareResult(int code, String message) {
    this(code);
    this.message = message;
  }

  private final int code;
  private String data;
  private String message;
  private long elapsedTime;

  private String shareId;

  public void setData(String data) {
    this.data = data;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * putOpt skips null values, so data, message and share_id are left out when unset, while code
   * and elapsed_time are always present; for example new ShareResult(0) yields only the keys code
   * and elapsed_time, both 0.
   */
  public JSONObject toJSONObject() {
    JSONObject resultObj = new JSONObject();
    try {
      resultObj.putOpt("code", code);
      resultObj.putOpt("data", data);
      resultObj.putOpt("message", message);
      resultObj.putOpt("elapsed_time", elapsedTime);
      resultObj.putOpt("share_id", shareId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return resultObj;
  }

  public void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  public String getShareId() {
    return shareId;
  }

  public void setShareId(String shareId) {
    this.shareId = shareId;
  }

  public int getCode() {
    return code;
  }

  public long getElapsedTime() {
    return elapsedTime;
  }

  public String getMessage() {
    return message;
  }
}
