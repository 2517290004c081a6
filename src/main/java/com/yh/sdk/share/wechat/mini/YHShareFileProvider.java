/*
 * Supplies the directory, authority and URIs used to hand shared files to other apps. On Android N
 * and later a file path becomes a content URI through FileProvider, which needs the authority
 * built here to match the provider's registration; older versions get a plain file URI.
 */
package com.yh.sdk.share.wechat.mini;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.yh.sdk.common.util.DeviceUtils;
import com.yh.sdk.component.Component;
import com.yh.sdk.core.core.YHSDK;

import java.io.File;

public class YHShareFileProvider extends FileProvider {
  /**
   * Prefers the external cache and falls back to the internal cache when getExternalCacheDir
   * returns null.
   */
  public static File getShareDir() {
    File cacheDir = Component.getApplication().getExternalCacheDir();
    if (cacheDir == null) {
      cacheDir = Component.getApplication().getCacheDir();
    }
    return new File(cacheDir, "yhshare");
  }

  public static String getAuthority() {
    return DeviceUtils.getPackageName() + ".yhshareprovider";
  }

  /**
   * Returns null for a null path or for a file that does not exist.
   */
  public static Uri getFileUri(String filePath) {
    if (null == filePath) {
      return null;
    }
    File file = new File(filePath);
    if (!file.exists()) {
      return null;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return getUriForFile(YHSDK.sharedInstance().getApplication(), getAuthority(), file);
    }
    return Uri.fromFile(file);
  }
}
