package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng social share SDK's share service. No platform can be reached here, so a
 * share is kept in {@link #SHARES} (platform, text, link, title), where the app's run can read it
 * back, and answered with 200; a share with neither text nor link fails. As in the SDK, onStart
 * comes at once and onComplete later on the main thread.
 */
public class UMSocialService {
	public static final int SUCCESS = 200;
	public static final int FAILED = 40000;
	public static final List<Share> SHARES = Collections.synchronizedList(new ArrayList<Share>());

	public static class Share {
		public final SHARE_MEDIA platform;
		public final String text, url, title;

		Share(SHARE_MEDIA platform, String text, String url, String title) {
			this.platform = platform;
			this.text = text;
			this.url = url;
			this.title = title;
		}
	}

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService(SocializeEntity entity) {
		this.entity = entity;
	}

	public void setShareContent(String content) {
		entity.shareContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		String text = entity.shareContent;
		String url = config.getTargetUrl(platform);
		int code = FAILED;
		if ((text != null && text.length() > 0) || (url != null && url.length() > 0)) {
			SHARES.add(new Share(platform, text, url,
					platform == SHARE_MEDIA.WEIXIN ? config.getWXTitle() : null));
			code = SUCCESS;
		}
		final int eCode = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, eCode, entity);
			}
		});
	}
}
