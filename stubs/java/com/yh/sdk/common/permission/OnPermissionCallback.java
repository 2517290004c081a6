package com.yh.sdk.common.permission;

import java.util.List;

/** Part of the relocated XXPermissions stand-in (not served): the outcome of a permission request. */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
