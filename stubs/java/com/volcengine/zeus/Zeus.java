package com.volcengine.zeus;

import com.volcengine.zeus.plugin.Plugin;

/**
 * Stand-in for Zeus, the host SDK's plugin loader (part of the host program, not rebuilt): this game ships as one
 * app with no plugins, so Zeus is never initialised and holds no plugin.
 */
public class Zeus {

    public static boolean hasInit() {
        return false;
    }

    public static Plugin getPlugin(String packageName) {
        return null;
    }
}
