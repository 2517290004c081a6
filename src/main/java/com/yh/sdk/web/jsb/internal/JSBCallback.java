package com.yh.sdk.web.jsb.internal;

import com.yh.sdk.core.spi.jsbridge.BaseJSModule;

interface JSBCallback extends BaseJSModule.JSOldCompatCallback {
    /**
     * 未知异常
     */
    int UN_KNOW_ERROR = -1;
    /**
     * 找不到指定的API
     */
    int NOT_FOUND_API = -100;
    /**
     * 参数解析出错
     */
    int ARGUMENTS_PARSE_ERROR = -101;

    /**
     * JSB错误
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    void onJSBFailure(int errorCode, String message);
}
