/*
 * Registers the WeChat share under the name "WeChat" as a BaseShareService, with BaseWechatShare's
 * behaviour unchanged.
 */
package com.yh.sdk.share.wechat.mini.wx

import com.yh.sdk.component.api.annon.ServiceAnno
import com.yh.sdk.share.wechat.mini.spi.BaseShareService

@ServiceAnno(name = ["WeChat"], value = [BaseShareService::class])
class WechatShare : BaseWechatShare()
