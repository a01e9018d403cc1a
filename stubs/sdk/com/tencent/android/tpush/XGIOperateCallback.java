/*
 * Result callback of a push operation: onSuccess with data and a flag, onFail with an error code
 * and message.
 */
package com.tencent.android.tpush;

/** Stand-in for the Tencent XG push SDK: the result callback of a push operation. */
public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
