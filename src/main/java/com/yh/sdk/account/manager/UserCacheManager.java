package com.yh.sdk.account.manager;

import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.UserInfo;

import java.util.List;

/**
 * 处理向内存或者文件缓存用户信息的接口
 */
public interface UserCacheManager {
    /**
     * 保存用户信息
     */
    void saveUserInfo(UserInfo user);

    /**
     * 不检测限制的保存
     */
    void saveUserInfoWithoutLimit(UserInfo user);

    /**
     * 根据ID获取用户
     */
    UserInfo getUserByUserId(String userId);

    /**
     * 获取所有用户信息
     */
    List<UserInfo> getAllUser();

    /**
     * 删除用户信息
     */
    void deleteUserInfo(UserInfo user);

    /**
     * 是否为空
     */
    boolean isEmpty();

    /**
     * 返回当前用户信息
     */
    UserInfo getCurrentUserInfo();

    /**
     * 将改变后的用户信息写入文件
     */
    void writeChange2File();

    /**
     * 设置登录状态
     */
    void setLogin(boolean isLogin);

    /**
     * 判断是不是已经登录
     */
    boolean isLogin();

    /**
     * 设置安全措施
     */
    void setSafeMeasure(SafetyMeasure measure);

    /**
     * 获取安全措施
     */
    SafetyMeasure getSafeMeasure();
}
