package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK's Tencent Weibo single-sign-on handler.
 */
public class TencentWBSsoHandler extends UMSsoHandler {
	public TencentWBSsoHandler() {
		super(5658);
	}
}
