package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.share.Share;

/** Stand-in for the Douyin open SDK's API (not served). */
public interface DouYinOpenApi {
    boolean isAppInstalled();

    boolean share(Share.Request request);
}
