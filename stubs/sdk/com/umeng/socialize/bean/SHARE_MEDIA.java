package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK's platform list (the platforms the app shares to).
 */
public enum SHARE_MEDIA {
	/**
	 * Four platforms only; Umeng's enum has many more.
	 */
	SINA, WEIXIN, TENCENT, QQ
}
