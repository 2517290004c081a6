package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

/** Stand-in for ByteDance's conversion SDK (an ad service, not rebuilt): takes the AppLog it reports through. */
public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        AppLog.record("BDConvert.init");
    }
}
