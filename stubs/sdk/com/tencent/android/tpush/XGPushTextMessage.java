package com.tencent.android.tpush;

/** Stand-in for the Tencent XG push SDK: a delivered pass-through message. */
public class XGPushTextMessage {
	private final String customContent;

	XGPushTextMessage(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
