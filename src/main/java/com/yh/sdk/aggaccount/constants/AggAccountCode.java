/*
 * Integer result codes for account operations: SUCCEED is the only positive value, and every other
 * code is negative and names a failure, cancellation or missing state.
 */
package com.yh.sdk.aggaccount.constants;

/**
 * Only constants are defined, so callers compare results against these fields.
 */
public class AggAccountCode {

  /* 登录成功 */
  public static final int SUCCEED = 100;
  /* 未知错误 */
  public static final int UNKNOWN_ERROR = -1000;
  /* 网络错误 */
  public static final int NETWORK_ERROR = -1001;
  /* 用户已取消 */
  public static final int CANCEL = -999;
  /* 没有登录 */
  public static final int NOT_LOGIN = -1303;
  /* 登陆令牌为空 */
  public static final int TOEKN_EMPTY = -1302;
  /* 渠道登录失败 */
  public static final int CHANNEL_LOGIN_FAILED = -1401;
  /* 未实名认证 */
  public static final int NOT_REALNAME_VERIFIED = -1402;
  /* 受防沉迷限制 */
  public static final int LIMITED_BY_ANTIADDICTION = -1403;
  /* 渠道初始化失败 */
  public static final int CHANNEL_INIT_FAIL = -1406;
  /* 隐私协议拒绝 */
  public static final int PRIVACY_PROTOCOL_REJECTED = -1407;
  /* 配置错误 */
  public static final int CONFIG_ERROR = -1405;

}
