package com.yh.sdk.common.actresult

import androidx.activity.result.ActivityResult

/**
 * ActivityResultCallback 返回结果封装
 */
data class ActResult(val requestCode: Int, val result: ActivityResult)
