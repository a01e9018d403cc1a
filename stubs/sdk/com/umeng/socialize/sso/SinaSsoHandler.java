package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK's Sina Weibo single-sign-on handler.
 */
public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5657);
	}
}
