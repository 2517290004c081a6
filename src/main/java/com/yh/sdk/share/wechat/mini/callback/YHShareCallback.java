package com.yh.sdk.share.wechat.mini.callback;

import com.yh.sdk.share.wechat.mini.bean.ShareResult;

/**
 * 分享的回调<br/>
 */
public interface YHShareCallback {

	/**
	 * 分享的回调，先通过错误码判断<br/>
	 *
	 * @param shareResult 将分享结果封装成对象 <br/>
	 */
	void onSharedFinish(ShareResult shareResult);
}
