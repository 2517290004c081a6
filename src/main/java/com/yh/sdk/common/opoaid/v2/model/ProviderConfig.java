package com.yh.sdk.common.opoaid.v2.model;

import android.content.Context;

/**
 * What every identifier provider reads: the context, whether a limited ad-tracking answer counts
 * as a failure, which extra ids to read, and the memory cache of results.
 */
public class ProviderConfig {

    private final Context context;
    private final boolean verifyLimitAdTracking;
    private final IdConfig idConfig;
    private final MemoryConfig memoryConfig;

    public ProviderConfig(Context context, boolean verifyLimitAdTracking, IdConfig idConfig, MemoryConfig memoryConfig) {
        this.context = context;
        this.verifyLimitAdTracking = verifyLimitAdTracking;
        this.idConfig = idConfig;
        this.memoryConfig = memoryConfig;
    }

    public Context getContext() {
        return context;
    }

    public boolean isVerifyLimitAdTracking() {
        return verifyLimitAdTracking;
    }

    public IdConfig getIdConfig() {
        return idConfig;
    }

    public MemoryConfig getMemoryConfig() {
        return memoryConfig;
    }

    /** Results are cached per combination of these settings. */
    public String getCacheKey() {
        return verifyLimitAdTracking + "_" + idConfig.isAaidEnabled() + "_" + idConfig.isVaidEnabled();
    }
}
