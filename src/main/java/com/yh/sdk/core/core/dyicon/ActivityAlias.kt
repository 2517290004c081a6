/*
 * Wraps an alias ActivityInfo and copies out its meta-data icon name, launch icon, label resource
 * and class name once, at construction.
 */
package com.yh.sdk.core.core.dyicon

import android.content.pm.ActivityInfo

import com.yh.sdk.core.Resources

data class ActivityAlias(
    private val activityInfo: ActivityInfo
) {

    companion object {
        @JvmField
        val META_DYNAMIC_ICON_NAME = Resources.get(byteArrayOf(), byteArrayOf())
    }

    val iconName: String? =
        activityInfo.metaData.getString(Resources.get(byteArrayOf(), byteArrayOf()))

    /**
     * 别名Activity的 launchIcon
     */
    val icon = activityInfo.icon

    /**
     * 别名Activity的 label
     */
    val label = activityInfo.labelRes

    /**
     * 别名Activity的 name
     */
    val name: String = activityInfo.name
}
