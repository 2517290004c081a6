/*
 * Integer result codes for account requests. Values below -1000 cover network, path and parse
 * failures; SUCCESS is 100; the general header codes are 1001 and 1002; and SERVER_ERROR is 500.
 * Business codes take both signs, and no two constants share a value. Many magnitudes repeat with
 * the opposite sign, so comparisons must use the signed value. For example, TOKEN_EMPTY is -1302
 * and APP_ACCOUNT_NOT_EXIST is 1302, while ID_NUMBER_EMPTY_OR_FORMAT_INCORRECT is -1206 and
 * ACCOUNT_IS_BOUND_GUEST_LOGIN_DISABLE is 1206.
 */
package com.yh.sdk.account.constant;

/**
 * @desc 错误信息编码
 */
public class YHAccountCode {

    /**
     * ----------- 底层网络及解析错误码 ----------
     */
    public static final int UNKNOWN_ERROR = -1000;

    public static final int NETWORK_ERROR = -1001;

    public static final int API_DOMAIN_OR_PATH_ERROR = -1002;

    public static final int API_RESPONSE_PARSE_ERROR = -1003;

    /**
     * ----------- 一般错误码 ----------
     */
    public static final int SUCCESS = 100;

    public static final int HEADER_INCORRECT = 1001; //请求头出错

    public static final int HEADER_PARAM_INCORRECT = 1002; //参数错误

    /**
     * Success is 100 here, not the 0 used by YHAccountConstants.REQUEST_SUCCESS, so a success test
     * must name the constant it means.
     */
    public static final int SERVER_ERROR = 500; //服务端错误

    /**
     * ----------- 业务错误码 ----------
     */
    public static final int AREA_CODE_EMPTY = -1202; //区号为空

    /**
     * Codes -1201 through -1209 are all empty-or-format checks on input fields, with the two
     * RELAY_CODE_* entries ending the run. AREA_CODE_EMPTY (-1202) is the one whose name mentions
     * only emptiness.
     */
    public static final int PHONE_EMPTY_OR_FORMAT_INCORRECT = -1201; //手机为空或格式错误

    public static final int PASSWORD_EMPTY_OR_FORMAT_INCORRECT = -1204;

    public static final int CAPTCHA_EMPTY_OR_FORMAT_INCORRECT = -1203;

    public static final int SAFETY_QUESTION_EMPTY_OR_FORMAT_INCORRECT = -1207;

    public static final int REAL_NAME_EMPTY_OR_FORMAT_INCORRECT = -1205;

    public static final int ID_NUMBER_EMPTY_OR_FORMAT_INCORRECT = -1206;

    public static final int ACCOUNT_NOT_EXIST = 1301; //账号不存在

    /**
     * Only the sign separates this from APP_ACCOUNT_NOT_EXIST: -1302 versus 1302.
     */
    public static final int TOKEN_EMPTY = -1302;

    public static final int APP_ACCOUNT_NOT_EXIST = 1302;

    public static final int PASSWORD_NOT_SET = 1304; //密码未设置

    public static final int PASSWORD_INCORRECT = 1305; //密码错误

    public static final int PASSWORD_INCORRECT_EXCEED_LIMIT = 1308; //密码错误超过次数

    /**
     * Distinct from PHONE_EMPTY_OR_FORMAT_INCORRECT (-1201); a phone check may yield either code.
     */
    public static final int PHONE_FORMAT_INCORRECT = 1101; //手机号格式错误

    public static final int ACCOUNT_NOT_AUTHENTICATE = 1110; //账号未实名认证

    public static final int ACCOUNT_IS_AUTHENTICATE = 1111; //账号已实名认证

    public static final int UNBIND_ACCOUNT_NOT_EXIST = 1306; //改绑手机号未找到

    public static final int SAFETY_QUESTION_NOT_SET = 1108;

    public static final int SAFETY_QUESTION_INCORRECT = 1109;

    public static final int GENERATE_TOKEN_FAILED = 1501;

    public static final int OTHER_ACCOUNT_BOUND = 1401; //旧帐号已绑定

    public static final int PLURAL_BOUND = 1402; //多手机号已绑定

    /**
     * The token group fills 1501 to 1504, then continues with the device codes at 1505 and 1506
     * and PASSWORD_TOKEN_INVALID at 1507.
     */
    public static final int ACCESS_TOKEN_EXPIRED = 1502; //AccessToken过期

    public static final int REFRESH_TOKEN_INVALID = 1503; //RefreshToken错误

    public static final int REFRESH_TOKEN_EXPIRED = 1504; //RefreshToken过期

    public static final int DEVICE_ERROR = 1505; //设备ID错误

    public static final int DEVICE_NOT_IN_TRUST_LIST = 1506; //设备ID不在信任设备列表中

    public static final int UNBIND_ERROR_DIFF_FROM_BOUND_ACCOUNT = 1404;

    public static final int UNBIND_ERROR_UNIQUE_CHANNEL = 1405;

    public static final int PASSWORD_TOKEN_INVALID = 1507;//密码token错误

    public static final int ACCOUNT_IS_BOUND_GUEST_LOGIN_DISABLE = 1206;//账号已绑定游戏内用户界面，无法进行不相关的游客模式登录

    public static final int SAME_AS_ORIGINAL_PASSWORD = 1113;//新旧密码相同

    public static final int PASSWORD_RESET = 1307;//密码重置

    public static final int INVALID_LOGIN_CHANNEL = 1204;//渠道授权信息验证失败

    public static final int APP_CONFIG_INCORRECT = 1202;//游戏参数配置错误

    public static final int SIGNATURE_VERIFY_FAILED = 1203;//签名错误

    public static final int CHANNEL_INFO_VERIFY_FAILED = 1205;//渠道凭证验证失败

    public static final int INVALID_APP = 1201;//游戏信息验证失败

    /**
     * Real-name verification codes run from -1101 to -1104. They match the captcha codes 1102 to
     * 1104 and INVALID... only in magnitude, never in sign.
     */
    public static final int AUTHENTICATION_CANCELED = -1103;//用户取消认证

    public static final int AUTHENTICATION_TIMEOUT = -1102;//用户实名认证结果查询超时

    public static final int AUTHENTICATION_ERROR = -1101;//认证错误

    public static final int MISSING_THIRD_PARTY_AUTHENTICATION_ENTITY = -1104;//无第三方认证对象

    public static final int EMAIL_NOT_SET = 1106;//邮箱未设置

    public static final int EMAIL_FORMAT_INCORRECT = 1107;//邮箱格式错误

    public static final int CAPTCHA_REQUEST_FREQUENTLY = 1105;//验证码请求频繁

    public static final int CAPTCHA_INCORRECT_EXCEED_LIMIT = 1103;//验证码错误超过次数

    public static final int CAPTCHA_INCORRECT = 1102;//验证码错误

    public static final int CAPTCHA_EXPIRED = 1104;//验证码过期

    /**
     * With LANGTEXT_EMPTY and TOKEN_EMPTY, this fills -1301 to -1303.
     */
    public static final int NOT_LOGIN = -1303;//未登录

    public static final int LANGTEXT_EMPTY = -1301;//langText为空

    public static final int ACCOUNT_IN_DESTROY_TIME = 1310;//账号在注销冷静期

    public static final int ACCOUNT_IN_HESITATION_TIME = 1311;//账号在注销犹豫期

    public static final int AUTHENTICATION_INFO_INCORRECT = 1112;//用户填写的实名认证信息不正确

    public static final int RELAY_CODE_EMPTY_OR_FORMAT_INCORRECT = -1208;//游戏中继码为空或者格式错误

    public static final int RELAY_CODE_PWD_EMPTY_OR_FORMAT_INCORRECT = -1209;//游戏中继码密码为空或者格式错误问题

    /**
     * The relay-code server results are 1601 to 1603, separate from the -1208 and -1209 input
     * checks above.
     */
    public static final int RELAY_CODE_INVALID_OR_NOT_EXIST = 1601;//游戏中继码无效或者不存在问题

    public static final int RELAY_CODE_PASSWORD_INCORRECT = 1602;//游戏中继码密码错误

    public static final int RELAY_CODE_NOT_RELEASED = 1603;//游戏中继码未释放问题
}
