package com.bytedance.ttgame.tob.framework.dynamic_r;

import com.yh.sdk.component.Component;

/** Stand-in for the host SDK's resource lookup by name (part of the host program): the app's own resources. */
public class DynamicR {

    public static int getResId(String name, String type) {
        return Component.getApplication().getResources().getIdentifier(name, type, Component.getApplication().getPackageName());
    }
}
