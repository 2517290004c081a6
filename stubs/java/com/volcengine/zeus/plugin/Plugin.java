package com.volcengine.zeus.plugin;

/** Part of the Zeus stand-in: a loaded plugin and its class loader. */
public class Plugin {
    public ClassLoader mClassLoader;
}
