/*
 * Holds the message string used when a request fails.
 */
package cn.com.pelronex.windflowers.base;

public interface BaseReturnCodeConstant {
		// 基本请求状态
		/** 请求失败 */
		public final static String CONNECTION_FAIL = "请求失败";

}
