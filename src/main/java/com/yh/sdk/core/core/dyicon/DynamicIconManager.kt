package com.yh.sdk.core.core.dyicon

import android.app.Activity
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import com.yh.sdk.component.Component

/**
 * Switches the launcher icon among the manifest's activity-aliases that carry the dynamic-icon
 * meta-data: the alias of the chosen icon is enabled, the others disabled, and the choice is kept.
 */
class DynamicIconManager private constructor() {

    companion object {
        private val INSTANCE = DynamicIconManager()

        @JvmStatic
        fun sharedInstance(): DynamicIconManager = INSTANCE
    }

    private fun aliasInfos(): List<ActivityInfo> {
        val activities = Component.getApplication().getPackageInfo().activities ?: return emptyList()
        return activities.filter { it.targetActivity != null && it.isDynamicIconAlias() }
    }

    private fun aliases(): List<ActivityAlias> = aliasInfos().map { ActivityAlias(it) }

    /** Enabled now: as last set, or as the manifest declares it when never set. */
    private fun isEnabled(info: ActivityInfo): Boolean {
        val app = Component.getApplication()
        return when (app.packageManager.getComponentEnabledSetting(ComponentName(app, info.name))) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> info.enabled
            else -> false
        }
    }

    /** Enables the alias named [iconName] and disables the others; false if no alias has that name. */
    private fun applyIcon(iconName: String?): Boolean {
        val all = aliases()
        if (iconName.isNullOrEmpty() || all.none { it.iconName == iconName }) return false
        val app = Component.getApplication()
        for (alias in all.sortedBy { it.iconName != iconName }) {
            val state = if (alias.iconName == iconName) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            app.packageManager.setComponentEnabledSetting(ComponentName(app, alias.name), state, PackageManager.DONT_KILL_APP)
        }
        return true
    }

    /** At process start: if an icon was chosen, makes its alias the enabled one again. */
    fun checkAndResetAlias() {
        if (getDynamicFlag() == true) {
            val last = getDynamicLastIcon()
            if (aliasInfos().any { ActivityAlias(it).iconName == last && !isEnabled(it) }) applyIcon(last)
        }
    }

    /** Turns icon switching on for this install and restores the last chosen icon. */
    fun enabledDynamicIcon(activity: Activity, lastIcon: String?) {
        setDynamicFlag(true)
        applyIcon(lastIcon)
    }

    fun changeAppIcon(iconName: String?) {
        if (applyIcon(iconName)) {
            setDynamicFlag(true)
            setDynamicLastIcon(iconName)
        }
    }

    /** The icon name of the enabled alias, or "" when none is. */
    fun getCurrentAppIconName(): String {
        return aliasInfos().firstOrNull { isEnabled(it) }?.let { ActivityAlias(it).iconName } ?: ""
    }
}
