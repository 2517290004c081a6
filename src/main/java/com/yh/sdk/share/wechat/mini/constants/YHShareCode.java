package com.yh.sdk.share.wechat.mini.constants;

/**
 * 分享模块的状态码 <br/>
 */
public class YHShareCode {

	/** 分享成功 **/
	public static final int SHARE_SUCCEED = 0;

	/** 用户未安装app **/
	public static final int SHARE_APP_NOT_UNINSTALL = -2001;
	/** 平台未知 **/
	public static final int SHARE_UNKNOWN = -2002;
	/** 平台未接入 **/
	public static final int SHARE_PLATFORM_UNSUPPORTED = -2003;
	/** 分享方式不支持 **/
	public static final int SHARE_MODE_UNSUPPORTED = -2004;
	/** 分享已取消 **/
	public static final int SHARE_CANCELED = -2005;
	/** 分享失败通用错误码 **/
	public static final int SHARE_FAILED = -2006;
	/** 分享内容校验不通过 **/
	public static final int SHARE_CONTENT_INVALID = -2007;
	/** 分享所需权限未获取 **/
	public static final int SHARE_PERMISSION_NOT_OBTAINED = -2008;
	/** 分享参数有误 **/
	public static final int SHARE_CONFIG_ERROR = -2010;
	/** 平台发送请求返回失败 **/
	public static final int SHARE_PLATFORM_SEND_FAILED = -2011;

}
