/*
 * Compile-time string constants for analytics event names, followed by two attribute keys for
 * server and role. Because they are static final literals, Java copies them into calling classes
 * at compile time, so changing a value requires recompiling every caller.
 */
package com.yh.sdk.analytics.constant;

public class EventConstants {

    // region - 事件类型
    public static final String ACCOUNT_LOGIN = "account_login";                                 // 账户登录
    public static final String ACCOUNT_REGISTER = "account_register";                           // 账户注册
    public static final String LOGIN_VIEW_SHOW = "login_view_show";                             // 唤起登录界面
    public static final String LOGIN_METHOD_INVOKED = "login_method_invoked";                   // 调用登录资源
    public static final String APP_ACTIVATE = "app_activate";                                   // 应用激活
    public static final String APP_START = "app_start";                                         // 应用启动
    public static final String APP_FORCE_UPDATE = "app_force_update";                           // 强制更新
    public static final String APP_RESOURCE_LOADED = "app_resource_loaded";                     // 资源加载完成
    /**
     * The patch events share the app_patch_ prefix and split into a start plus two outcomes,
     * succeed and failed.
     */
    public static final String APP_PATCH_START = "app_patch_start";                             // 开始加载补丁
    public static final String APP_PATCH_SUCCEED = "app_patch_succeed";                         // 补丁加载完成
    public static final String APP_PATCH_FAILED = "app_patch_failed";                           // 补丁加载失败
    /**
     * Resume and pause are labelled as the foreground and background pair of the app lifecycle.
     */
    public static final String APP_RESUME = "app_resume";                                       // 应用恢复前台
    public static final String APP_PAUSE = "app_pause";                                         // 应用切换后台
    public static final String SDK_LOGIN = "sdk_login";                                         // SDK登陆
    public static final String SDK_INIT = "sdk_init";                                           // SDK 初始化
    /**
     * The role events cover creating, entering and leaving a game role; role_id and server_id
     * below are attribute names, not event names.
     */
    public static final String ROLE_LOGIN = "role_login";                                       // 游戏角色进入
    public static final String ROLE_CREATE = "role_create";                                     // 游戏角色创建
    public static final String ROLE_LOGOUT = "role_logout";                                     // 游戏角色退出
    public static final String APP_UNZIP = "app_unzip";                                         // APP解压缩
    public static final String SDK_LOG_PRESET = "sdk_log_preset";                               // 预置日志
    // endregion - 事件类型

    // region - 事件参数
    public static final String SERVER_ID = "server_id";
    public static final String ROLE_ID = "role_id";
    // endregion - 事件参数
}
