package com.umeng.socialize.weixin.controller;

/**
 * Stand-in for the Umeng social share SDK's WeChat handler: keeps the title of WeChat shares.
 */
public class UMWXHandler {
	public String title;

	public void setWXTitle(String title) {
		this.title = title;
	}
}
