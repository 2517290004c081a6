package com.bytedance.sdk.open.aweme.base;

/** Stand-in for the Douyin open SDK's media content (not served): what a share carries. */
public class MediaContent {
    public Object mMediaObject;
}
