package com.quatelix.ninjamustdie3.douyinapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * The activity Douyin answers a share to (Share.Request.callerLocalEntry). The game learns
 * nothing from the answer, so it is logged and the activity closes.
 */
public class DouYinEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("Unity", "DouYinEntryActivity " + getIntent());
        finish();
    }
}
