package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the GCloud voice engine (a native voice service, not served): init only records
 * that it ran and answers 0 (success) once, as the engine does.
 */
public class GCloudVoiceEngine {

    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    private boolean inited;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        inited = context != null && activity != null;
        return inited ? 0 : -1;
    }

    public boolean isInited() {
        return inited;
    }
}
