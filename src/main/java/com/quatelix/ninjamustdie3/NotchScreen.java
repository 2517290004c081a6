/*
 * Reports whether the activity's window has a display cutout by reading it from the decor view's
 * root insets. Before Android P (API 28) the answer is always false, because the cutout API does
 * not exist there.
 */
package com.quatelix.ninjamustdie3;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (a display cutout), as the window reports it.
 */
public final class NotchScreen {

    private NotchScreen() {
    }

    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // This is null until the decor view is attached to a window, so calling this too early
        // gives false.
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
