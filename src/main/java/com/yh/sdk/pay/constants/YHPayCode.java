/*
 * Lists the integer result codes of the payment flow. Zero is success and -2 is cancel. Small
 * negatives mark general and configuration errors, and values from -1000 downward mark network and
 * channel failures. A nested Server group holds positive codes in the 6000 range for server-side
 * verification states.
 */
package com.yh.sdk.pay.constants;

/**
 * 支付相关错误码表
 */
public class YHPayCode {

    /**
     * Zero is the only success value; every other code here is a cancel or an error.
     */
    public static final int SUCCEED = 0;

    /**
     * Cancel sits between UNKNOWN_ERROR (-1) and CONFIG_ERROR (-3), so callers must compare exact
     * values rather than ranges.
     */
    public static final int CANCEL = -2;

    // 未知异常错误
    public static final int UNKNOWN_ERROR = -1;

    // 网络错误
    public static final int NETWORK_ERROR = -1000;

    // 配置异常错误
    public static final int CONFIG_ERROR = -3;

    // 未包含渠道支付
    public static final int NOT_INCLUDE_CHANNEL_PAY = -4;

    // 拉起支付失败
    public static final int CHANNEL_PAY_FAILED = -1001;

    // APP未安装
    public static final int CHANNEL_APP_NOT_INSTALL = -1002;

    // APP不支持此种支付方式
    public static final int CHANNEL_APP_NOT_SUPPORT_PAY = -1003;

    // 没有可以使用的商品
    public static final int NO_AVAILABLE_PRODUCT = -1004;

    // 渠道查询商品错误
    public static final int CHANNEL_QUERY_PRODUCT_ERROR = -1005;

    // 用户未登录
    public static final int CHANNEL_USER_NOT_LOGIN = -1006;

    // 用户不支持支付
    public static final int CHANNEL_USER_NOT_SUPPORT_PAY = -1007;

    // 支付参数错误
    public static final int CHANNEL_PAY_PARAMETER_ERROR = -1008;

    // 支付请求错误
    public static final int CHANNEL_PAY_REQUEST_ERROR = -1009;

    // 支付完成错误
    public static final int CHANNEL_PAY_COMPLETE_ERROR = -1010;

    // 查询补单错误
    public static final int CHANNEL_QUERY_RETRIEVE_ORDER_ERROR = -1011;

    /**
     * Server codes are positive, so they cannot collide with the negative client-side codes above.
     */
    public static class Server {

        // 服务器验证失败
        public static final int SERVER_VERIFY_FAILED = 6002;

        // 订单验证中
        public static final int SERVER_STILL_VERIFYING = 6004;

        // 角色支付已关闭
        public static final int SERVER_ROLE_PAY_CLOSED = 6008;

        // 渠道支付已关闭
        public static final int SERVER_CHANNEL_PAY_CLOSE = 6009;
    }
}
