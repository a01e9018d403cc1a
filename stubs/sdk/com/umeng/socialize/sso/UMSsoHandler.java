package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social share SDK's single-sign-on handler, found again by the request
 * code of its login screen.
 */
public abstract class UMSsoHandler {
	public final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/** The stand-in shares without a login screen, so no login result ever has to be finished. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
