package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng social share SDK's configuration: the SSO handlers set and, for WeChat
 * and QQ, the link a share points to (and WeChat's title).
 */
public class SocializeConfig {
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
	final Map<SHARE_MEDIA, String> targetUrls = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	UMWXHandler wxHandler;

	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : ssoHandlers) {
			if (handler.requestCode == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		UMSsoHandler old = getSsoHandler(handler.requestCode);
		if (old != null) {
			ssoHandlers.remove(old);
		}
		ssoHandlers.add(handler);
	}

	/**
	 * Ignores context and appId, which Umeng's call uses to set up WeChat.
	 */
	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		targetUrls.put(SHARE_MEDIA.WEIXIN, contentUrl);
		wxHandler = new UMWXHandler();
		return wxHandler;
	}

	/**
	 * Ignores activity, appId and appKey, which Umeng's call uses to set up QQ.
	 */
	public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
		targetUrls.put(SHARE_MEDIA.QQ, targetUrl);
	}

	/** Link of a share to the platform, or null. */
	public String getTargetUrl(SHARE_MEDIA platform) {
		return targetUrls.get(platform);
	}

	/** Title of a WeChat share, or null. */
	public String getWXTitle() {
		return wxHandler == null ? null : wxHandler.title;
	}
}
