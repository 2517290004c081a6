/*
 * Marks a share service that can share mini-app content; BaseShareService.share dispatches here.
 */
package com.yh.sdk.share.wechat.mini.interfaze;

import com.yh.sdk.share.wechat.mini.bean.YhShareMiniAppContent;

/**
 * 分享小程序的接口
 */
public interface IShareMiniApp {

    void share(YhShareMiniAppContent shareMiniAppContent);
}
