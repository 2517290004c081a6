/*
 * Static entry points that forward to DynamicIconManager's shared instance. onAppCreate runs at
 * process start and init runs on an activity's cold start.
 */
package com.yh.sdk.core.core.dyicon

import android.app.Activity

import com.yh.sdk.common.util.AppInfoUtils

import kotlin.jvm.JvmStatic

object DynamicIcon {

    /**
     * 进程初始化时调用，检查并重置别名
     */
    @JvmStatic
    fun onAppCreate() {
        DynamicIconManager.sharedInstance().checkAndResetAlias()
    }

    /**
     * 当前Activity冷启动时，进行部分初始化逻辑
     */
    @JvmStatic
    fun init(activity: Activity) {
        // A stored false enables dynamic icons with the last saved icon name. A stored true
        // reapplies that name only after an override install. With no stored flag (null), init
        // does nothing.
        if (getDynamicFlag() == false) {
            DynamicIconManager.sharedInstance().enabledDynamicIcon(activity, getDynamicLastIcon())
        } else if (getDynamicFlag() == true && AppInfoUtils.isOverrideInstall()) {

            /**
             * 覆盖安装的应用内变更应用icon
             */
            changeAppIcon(getDynamicLastIcon())
        }
    }

    @JvmStatic
    fun changeAppIcon(iconName: String?) {
        DynamicIconManager.sharedInstance().changeAppIcon(iconName)
    }

    @JvmStatic
    fun getCurrentAppIconName(): String {
        return DynamicIconManager.sharedInstance().getCurrentAppIconName()
    }

}
