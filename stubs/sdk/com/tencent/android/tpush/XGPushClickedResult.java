package com.tencent.android.tpush;

/** Stand-in for the Tencent XG push SDK: a tap on a push notification. */
public class XGPushClickedResult {
	private final long actionType;

	XGPushClickedResult(long actionType) {
		this.actionType = actionType;
	}

	public long getActionType() {
		return actionType;
	}
}
