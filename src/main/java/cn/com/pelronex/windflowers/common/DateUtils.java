package cn.com.pelronex.windflowers.common;

import java.util.Calendar;

public class DateUtils {
	public int getDays(Long date){
		  Calendar calender = Calendar.getInstance();
		  long days = 280 -( ((date.longValue()-calender.getTimeInMillis()))/(1000 *60 *60 *24)) ;
		  return (int) days;
	}
	
}
