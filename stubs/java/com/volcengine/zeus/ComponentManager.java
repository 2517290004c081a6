package com.volcengine.zeus;

import android.content.Context;
import android.content.Intent;

/** Part of the Zeus stand-in: starts a plugin's activity; with no plugins it starts the intent as it is. */
public class ComponentManager {

    public static void startActivity(Context context, Intent intent, String packageName) {
        context.startActivity(intent);
    }
}
