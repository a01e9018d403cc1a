package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng social share SDK's listener types.
 */
public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means the share was made. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
