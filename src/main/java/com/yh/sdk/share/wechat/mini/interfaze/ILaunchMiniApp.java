/*
 * Marks a share service that can launch mini-app content; BaseShareService.launch dispatches here.
 */
package com.yh.sdk.share.wechat.mini.interfaze;

import com.yh.sdk.share.wechat.mini.bean.YhLaunchMiniAppContent;

/**
 * 启动小程序的接口
 */
public interface ILaunchMiniApp {

    void launch(YhLaunchMiniAppContent miniAppContent);
}
