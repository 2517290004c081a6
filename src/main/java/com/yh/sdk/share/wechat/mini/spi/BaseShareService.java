/*
 * Base for share services: its two final entry points first validate the content, then dispatch by
 * checking both the content's runtime type and which capability interface the subclass implements.
 * Rejections are reported at once through the given callback. On a successful dispatch the work is
 * handed to the subclass, with the callback left in a protected field for it to use.
 */
package com.yh.sdk.share.wechat.mini.spi;

import com.yh.sdk.share.wechat.mini.bean.ShareResult;
import com.yh.sdk.share.wechat.mini.bean.YhLaunchMiniAppContent;
import com.yh.sdk.share.wechat.mini.bean.YhShareContent;
import com.yh.sdk.share.wechat.mini.bean.YhShareMiniAppContent;
import com.yh.sdk.share.wechat.mini.callback.YHShareCallback;
import com.yh.sdk.share.wechat.mini.constants.YHShareCode;
import com.yh.sdk.share.wechat.mini.interfaze.ILaunchMiniApp;
import com.yh.sdk.share.wechat.mini.interfaze.IShareMiniApp;

/**
 * <p>
 * 基础分享服务
 * </p>
 */
public abstract class BaseShareService {

    /**
     * Set by each share or launch call before dispatch, so a later call replaces the earlier
     * callback.
     */
    protected YHShareCallback callback;

    /**
     * 分享
     *
     * @param yhShareContent 分享对象
     * @param callback       回调
     */
    public final void share(YhShareContent yhShareContent, YHShareCallback callback) {
        this.callback = callback;
        // Validity is checked before the type test, so invalid content yields
        // SHARE_CONTENT_INVALID (-2007) even when the mode would also be unsupported.
        if (yhShareContent.isContentInValid()) {
            callback.onSharedFinish(new ShareResult(YHShareCode.SHARE_CONTENT_INVALID));
        } else {
            // Both checks must pass: a YhLaunchMiniAppContent passed here, or a subclass without
            // IShareMiniApp, reports SHARE_MODE_UNSUPPORTED (-2004).
            if (yhShareContent instanceof YhShareMiniAppContent && this instanceof IShareMiniApp) {
                ((IShareMiniApp) this).share(((YhShareMiniAppContent) yhShareContent));
            } else {
                callback.onSharedFinish(new ShareResult(YHShareCode.SHARE_MODE_UNSUPPORTED));
            }
        }
    }

    /**
     * 跳转小程序
     *
     * @param yhShareContent 分享对象
     * @param callback       回调
     */
    public final void launch(YhShareContent yhShareContent, YHShareCallback callback) {
        this.callback = callback;
        if (yhShareContent.isContentInValid()) {
            callback.onSharedFinish(new ShareResult(YHShareCode.SHARE_CONTENT_INVALID));
        } else {
            // Mirrors share(): only YhLaunchMiniAppContent on a subclass implementing
            // ILaunchMiniApp is dispatched; anything else reports -2004.
            if (yhShareContent instanceof YhLaunchMiniAppContent && this instanceof ILaunchMiniApp) {
                ((ILaunchMiniApp) this).launch(((YhLaunchMiniAppContent) yhShareContent));
            } else {
                callback.onSharedFinish(new ShareResult(YHShareCode.SHARE_MODE_UNSUPPORTED));
            }
        }
    }
}
