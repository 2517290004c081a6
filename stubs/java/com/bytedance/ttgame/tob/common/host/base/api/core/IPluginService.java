package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Part of the host SDK stand-in: the plugin service interface that the host's PluginService implements. */
public interface IPluginService {
    List<String> getPluginsPackage();

    Class<?> loadClass(String className, String packageName);

    Class<?> loadClass(String className);

    boolean isPluginSdk();

    void startActivity(Context context, Intent intent, String pkgName);

    boolean isLoadedPlugin(String pkgName);
}
