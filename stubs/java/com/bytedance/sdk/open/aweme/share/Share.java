package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

/** Stand-in for the Douyin open SDK's share request (not served). */
public class Share {

    public static class Request {
        public MediaContent mMediaContent;
        /** The caller's activity that Douyin answers to. */
        public String callerLocalEntry;
    }
}
