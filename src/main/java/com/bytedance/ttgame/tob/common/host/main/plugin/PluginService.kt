/*
 * Resolves classes and launches activities across the host and its plugins, choosing between the
 * plain host path and the Zeus plugin framework by isPluginSdk and Zeus.hasInit. Each method first
 * offers its arguments to PatchProxy with changeQuickRedirect, and returns the proxied result when
 * one comes back, so the body runs only when no result is given. The one-argument loadClass tries
 * the host loader first, then walks the package list from PluginRegistry and asks each plugin in
 * turn, returning the first hit. The private loadClass turns every load failure into null rather
 * than throwing.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin

import android.content.Context
import android.content.Intent
import android.util.Log
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.volcengine.zeus.ComponentManager
import com.volcengine.zeus.Zeus
import com.volcengine.zeus.plugin.Plugin
import jaldalix.common.host.PluginRegistry

public class PluginService : IPluginService {
    override fun getPluginsPackage(): List<String> {
        // A non-null PatchProxyResult means the call was taken over through changeQuickRedirect;
        // its result is cast and returned instead of reading PluginRegistry.
        val resultPatch: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this,
                                                              changeQuickRedirect, false, "")
        if (resultPatch != null) {
            return resultPatch.result as List<String>
        }
        return PluginRegistry.instance.getPluginPackages()
    }

    override fun loadClass(className: String, packageName: String): Class<*>? {
        val resultPatch: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(className, packageName), this,
                                                              changeQuickRedirect, false, "")
        if (resultPatch != null) {
            return resultPatch.result as Class<*>?
        }
        // A plugin's own loader is used only in plugin SDK mode with Zeus initialised. If Zeus
        // knows no such package, or the plugin has no mClassLoader, the loader is null and lookup
        // falls back to Class.forName, the same as the else branch.
        return if(isPluginSdk() && Zeus.hasInit()) {
            val plugin: Plugin? = Zeus.getPlugin(packageName)
            loadClass(plugin?.mClassLoader, className)
        } else {
            loadClass(null as ClassLoader?, className)
        }
    }
    override fun loadClass(className: String): Class<*>? {
        val resultPatch: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(className), this,
                                                              changeQuickRedirect, false, "")
        if (resultPatch != null) {
            return resultPatch.result as Class<*>?
        }
        // Host lookup comes first, so a class found here wins even if a plugin defines the same
        // name.
        val clazz: Class<*>? = loadClass(null as ClassLoader?, className)

        if (clazz != null) {
            return clazz
        }
        Log.e(TAG, "Failed to load class[".plus(className).plus(
                                                                "] from host loader"))
        // Packages are tried in the order PluginRegistry returns them, and the first plugin that
        // yields the class ends the search. An empty list goes straight to the second log and
        // null.
        val packages: Iterator<String> = getPluginsPackage().iterator()

        while (packages.hasNext()) {
            val pkg: String = packages.next()
            // This goes through the two-argument overload, so a package's Zeus loader is consulted
            // only in plugin SDK mode with Zeus initialised. Otherwise each pass uses
            // Class.forName.
            val clazz1: Class<*>? = loadClass(className, pkg)

            if (clazz1 != null) {
                return clazz1
            }
        }
        Log.e(TAG, "Failed to load class[".plus(className).plus(
                                                                "] from all plugin loader"))
        return null
    }
    override fun isPluginSdk(): Boolean {
        val resultPatch: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this,
                                                              changeQuickRedirect, false, "")
        if (resultPatch != null) {
            return resultPatch.result as Boolean
        }
        return CommonCoreData.getInstance().isPluginSdk()
    }
    override fun startActivity(context: Context, intent: Intent, pkgName: String): Unit {
        if (PatchProxy.proxy(arrayOf<Any?>(context, intent, pkgName), this,
                             changeQuickRedirect, false, "") != null) {
            return
        }
        // In plugin SDK mode the launch goes through ComponentManager with the target package.
        // Otherwise pkgName is ignored and the intent is started directly on context.
        if (isPluginSdk()) {
            ComponentManager.startActivity(context, intent, pkgName)
            return Unit
        } else {
            context.startActivity(intent)
        } }
    override fun isLoadedPlugin(pkgName: String): Boolean {
        val resultPatch: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(pkgName), this,
                                                              changeQuickRedirect, false, "")
        if (resultPatch != null) {
            return resultPatch.result as Boolean
        }
        // Before Zeus is initialised, no plugin counts as loaded and Zeus.getPlugin is not called.
        if (!Zeus.hasInit()) {
            return false
        } else {
            return Zeus.getPlugin(pkgName) != null
        } }
    /**
     * A null loader means Class.forName, which resolves through the loader of this class. Any
     * Throwable, not only ClassNotFoundException, yields null, so callers must read null as not
     * found.
     */
    private fun loadClass(loader: ClassLoader?, name: String): Class<*>? {
        val resultPatch: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(loader, name), this,
                                                              changeQuickRedirect, false, "")
        if (resultPatch != null) {
            return resultPatch.result as Class<*>?
        }
        return try {
            if (loader == null) {
                Class.forName(name)
            } else {
                loader.loadClass(name)
            }
        } catch (e: Throwable) {
            null } }
    companion object {
        private const val TAG: String = "PluginService"

        /**
         * This static JVM field is passed to every PatchProxy.proxy call in this class, so a
         * single assignment affects all instances.
         */
        @JvmField
        public var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
