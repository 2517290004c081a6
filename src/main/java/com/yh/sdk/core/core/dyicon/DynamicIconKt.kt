/*
 * Keeps the dynamic icon state in AppMMKV under two keys from Resources: a flag and the last icon
 * name set this way. getDynamicFlag returns null when no flag is stored, and DynamicIcon.init uses
 * that null to choose a branch. Extension helpers check an alias's meta-data for a marker key and
 * load package info that includes activities, meta-data and disabled components.
 */
@file:JvmName("DynamicIconKt")

package com.yh.sdk.core.core.dyicon

import android.app.Application
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.yh.sdk.common.util.AppMMKV
import com.yh.sdk.core.Resources

/**
 * 应用是否通过该方式动态变换应用ICON
 */
private val DYNAMIC_ICON_FLAG = Resources.get(byteArrayOf(), byteArrayOf())

/**
 * 应用通过该方式动态变换的最后一个ICON
 */
private val DYNAMIC_LAST_SET_ICON_NAME = Resources.get(byteArrayOf(), byteArrayOf())

internal fun getDynamicFlag(): Boolean? {
    // containsKey is checked first because decodeBool on its own would give false for a missing
    // key, and the unset case would be lost.
    return if (AppMMKV.mmkv.containsKey(DYNAMIC_ICON_FLAG)) {
        AppMMKV.mmkv.decodeBool(DYNAMIC_ICON_FLAG, false)
    } else {
        null
    }
}

internal fun getDynamicLastIcon(): String {
    return AppMMKV.mmkv.decodeString(DYNAMIC_LAST_SET_ICON_NAME, "") ?: ""
}

internal fun setDynamicFlag(flag: Boolean) {
    AppMMKV.mmkv.encode(DYNAMIC_ICON_FLAG, flag)
}

internal fun setDynamicLastIcon(iconName: String?) {
    AppMMKV.mmkv.encode(DYNAMIC_LAST_SET_ICON_NAME, iconName)
}

internal fun ActivityInfo.isDynamicIconAlias(): Boolean {

    // Null meta-data counts as not an alias.
    return metaData?.containsKey(Resources.get(byteArrayOf(), byteArrayOf())) == true
}

internal fun Application.getPackageInfo(): PackageInfo {
    // API 33 and later take the same flags wrapped in PackageInfoFlags as a long, while older
    // versions take the int. MATCH_DISABLED_COMPONENTS keeps disabled aliases in the list.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(
                (PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA or PackageManager.MATCH_DISABLED_COMPONENTS).toLong()
            )
        )
    } else {
        packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA or PackageManager.MATCH_DISABLED_COMPONENTS
        )
    }
}
