/*
 * Checks strings against simple rules; isEmail and checkPhoneNumber trim their input and return
 * false for null.
 */
package cn.com.pelronex.windflowers.utils;

import java.util.regex.Pattern;

/** 字符串校验工具 */
public class StringUtil {

	/** null或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/** 11位手机号码 */
	public static boolean checkPhoneNumber(String phone) {
		// Needs a 1, then a digit from 3 to 9, then nine more digits.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone.trim());
	}

	/** 乱码：含有解码失败的替换字符或控制字符 */
	public static boolean isMessyCode(String str) {
		for (char c : str.toCharArray()) {
			// Tab, newline and other whitespace controls do not count; str must not be null.
			if (c == '\uFFFD' || (Character.isISOControl(c) && !Character.isWhitespace(c))) {
				return true;
			}
		}
		return false;
	}
}
