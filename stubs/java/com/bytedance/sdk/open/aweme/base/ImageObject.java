package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/** Stand-in for the Douyin open SDK's image share object (not served): the image paths shared. */
public class ImageObject {
    public ArrayList<String> mImagePaths;
}
