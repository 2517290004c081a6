package com.yh.sdk.common.net;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the relocated RxHttp library's RxHttpPlugins (not served): holds the OkHttpClient
 * that every request runs on, its disk cache, and cancels requests by tag. Called members only.
 */
public final class RxHttpPlugins {

    private static final RxHttpPlugins PLUGINS = new RxHttpPlugins();

    private OkHttpClient okClient;
    private long cacheValidTime = Long.MAX_VALUE;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        PLUGINS.okClient = okHttpClient;
        return PLUGINS;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (PLUGINS.okClient == null) {
            PLUGINS.okClient = new OkHttpClient();
        }
        return PLUGINS.okClient;
    }

    public static long getCacheValidTime() {
        return PLUGINS.cacheValidTime;
    }

    /** Disk cache of at most {@code maxSize} bytes whose entries are valid for {@code validTime} ms. */
    public RxHttpPlugins setCache(File directory, long maxSize, long validTime) {
        okClient = getOkHttpClient().newBuilder().cache(new Cache(directory, maxSize)).build();
        cacheValidTime = validTime;
        return this;
    }

    /** Cancels every queued and running request whose tag equals {@code tag}. */
    public static void cancelAll(Object tag) {
        if (tag == null) return;
        okhttp3.Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }
}
