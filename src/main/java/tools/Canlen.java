/*
 * Counts the days in a month of the current year.
 */
package tools;

import java.util.Calendar;

public class Canlen {
	/**
	 * 当前年份某月的天数
	 * @param month 月份，从0开始（同Calendar.MONTH、Time.month）
	 */
	public static int getCurrentMonthDays(int month) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 first keeps a 31st from rolling February into March.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, month);
		return calendar.getActualMaximum(Calendar.DATE);
	}
}
