/*
 * Returns true only for an Activity context that is finishing or destroyed; any other context
 * gives false.
 */
package com.yh.sdk.account.util2;

import android.app.Activity;
import android.content.Context;

public class ActivityStates {

    public static boolean isActivityAlive(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
