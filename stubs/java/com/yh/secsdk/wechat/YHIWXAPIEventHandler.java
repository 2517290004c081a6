package com.yh.secsdk.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the security SDK's WeChat event handler (an outside in-house library, not served):
 * a handler answers whether it took the request or response.
 */
public interface YHIWXAPIEventHandler {
    boolean onReq(BaseReq req);

    boolean onResp(BaseResp resp);
}
