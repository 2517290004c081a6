/*
 * Decides whether the app is newly installed or updated in place by comparing the package's
 * lastUpdateTime with a value saved in AppMMKV. It also checks whether the app is debuggable,
 * whether a package is installed, and what the app label is. init must run before the install
 * getters, which return false until then. Later calls to init do nothing.
 */
package com.yh.sdk.common.util

import android.content.pm.PackageManager
import android.os.Build

import com.yh.sdk.common.Resources
import com.yh.sdk.component.Component

/**
 * APP基本信息的获取 与 判断
 *
 */
object AppInfoUtils {

    /** 应用首次安装标示 */
    private val APP_LAST_INSTALL_TIME = Resources.get(byteArrayOf(), byteArrayOf())

    /** 应用是否为新安装 */
    private var isNewInstall: Boolean = false
    /** 应用是否为覆盖安装 */
    private var isOverrideInstall: Boolean = false

    /** 初始化 */
    private var isInit = false

    /**
     * 数据初始化
     */
    @JvmStatic
    fun init() {
        if (isInit) return
        try {
            val application = Component.getApplication()
            val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
            /* 更新时间 */
            val lastUpdateTime = packageInfo.lastUpdateTime
            /* 本地存储的安装时间 */
            val appLastInstallTime = AppMMKV.mmkv.decodeLong(APP_LAST_INSTALL_TIME, 0L)

            // A stored 0 means first run, so the app is a new install. A stored 1000 against a
            // current 2000 means an override install. Equal values leave both flags false, and
            // saving the current time makes the next launch see equal values.
            if (appLastInstallTime == 0L || lastUpdateTime != appLastInstallTime) {
                isNewInstall = (appLastInstallTime == 0L)
                isOverrideInstall = (appLastInstallTime != 0L)
                AppMMKV.mmkv.encode(APP_LAST_INSTALL_TIME, lastUpdateTime)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } finally {
            // This is set even when the package lookup fails, so init is never retried. Only
            // NameNotFoundException is caught; other exceptions still propagate after this runs.
            isInit = true
        }
    }

    /**
     * 判断app是否为可调试(debuggable)状态
     *
     * @return boolean true：该app可调试; false:该app不可调试
     */
    @JvmStatic
    fun isAppDebuggable(): Boolean {
        return try {
            (Component.getApplication().applicationInfo.flags) and 0x2 != 0
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * 是否安装了指定应用
     *
     * @param packageName: 应用包名
     * @return boolean true:已安装; false:未安装
     */
    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        try {
            // From Android 13 the PackageInfoFlags overload is used. Any exception counts as not
            // installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Component.getApplication().packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                Component.getApplication().packageManager.getPackageInfo(packageName, 0)
            }
        } catch (ex: Exception) {
            return false
        }
        return true
    }

    /**
     * 获取App名字
     */
    @JvmStatic
    fun getAppName(): String {
        return try {
            // labelRes is 0 when the label is a literal string. getString then throws, so the
            // empty string is returned.
            val labelRes = Component.getApplication().applicationInfo.labelRes
            return Component.getApplication().getString(labelRes)
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * 应用是否为覆盖安装
     * @return 本地已存储的时间与当前更新时间不一致时返回true，否则返回false
     */
    @JvmStatic
    fun isOverrideInstall(): Boolean {
        return isOverrideInstall
    }

    /**
     * 应用是否为新安装
     * @return 本地未存储安装时间时返回true，否则返回false
     */
    @JvmStatic
    fun isNewInstall(): Boolean {
        return isNewInstall
    }

    /**
     * 应用是否为新安装或覆盖安装
     */
    @JvmStatic
    fun isNewOrOverInstall(): Boolean {
        return isNewInstall || isOverrideInstall
    }
}
