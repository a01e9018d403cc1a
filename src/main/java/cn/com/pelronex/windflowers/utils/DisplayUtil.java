/*
 * Reads screen size and density from the context's display metrics.
 */
package cn.com.pelronex.windflowers.utils;

import android.content.Context;

/** 屏幕尺寸与单位换算 */
public class DisplayUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds the result: 3 dip at density 1.5 gives 4.5 + 0.5, so
		// 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
