/*
 * Turns a millisecond timestamp into AppConfig.TOTAL minus the whole days from now until that
 * time, with the day count truncated toward zero.
 */
package cn.com.pelronex.windflowers.common;

import cn.com.pelronex.windflowers.app.AppConfig;
import java.util.Calendar;

public class DateUtils {
	public int getDays(Long date){
		  Calendar calender = Calendar.getInstance();
		  long days = AppConfig.TOTAL -( ((date.longValue()-calender.getTimeInMillis()))/(1000 *60 *60 *24)) ;
		  return (int) days;
	}
	
}
