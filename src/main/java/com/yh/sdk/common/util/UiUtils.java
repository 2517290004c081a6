/*
 * Makes a window immersive in three steps: a window flag, a cutout mode on API 28 and later only,
 * and system UI flags on the decor view.
 */
package com.yh.sdk.common.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window helpers for the SDK's screens, which cover the game as it does: full screen, over the
 * notch, bars hidden.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void setFullWindowMode(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Short-edge mode lets content extend into a cutout on the short edges; older systems
            // lack this field, hence the version check.
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The sticky immersive flag lets hidden bars reappear only briefly after a swipe, and then
        // hides them again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
