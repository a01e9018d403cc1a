package com.tencent.android.tpush;

/** Stand-in for the Tencent XG push SDK: a push notification was shown (the app reads nothing from it). */
public class XGPushShowedResult {
}
