package com.yh.sdk.attribution.constants

/**
 * @description  添加角色ID类型判断
 */
enum class RoleType {
    /**
     * UNCONCERNED leaves role ID checks to the caller; CONCERNED lets the SDK handle them.
     */
    UNCONCERNED,//自己判断
    CONCERNED   //由SDK统一处理
}
