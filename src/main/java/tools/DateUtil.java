/*
 * Produces lists of day strings in yyyy:M:d form counted from the current moment, both built on
 * getAfterDate, which shifts now by a whole number of days.
 */
package tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	/**
	 * 得到后面的num天的日期
	 * @param num
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<String> getNextDays(int num) {
		List<String> list = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:M:d");
		// Starting at 1 excludes today, so num gives num-1 days: num 3 yields tomorrow and the day
		// after.
		for (int i = 1; i < num; i++) {
			list.add(sdf.format(getAfterDate(i)));
		}
		return list;
	}
	
	
	  public static Date getAfterDate(int n){  
	        // The current time of day is kept, and a negative n moves backward.
	        Calendar c=Calendar.getInstance();  
	        c.add(Calendar.DATE,n);  
	        return c.getTime();  
	    } 
	  
	  
	  /**
		 * 得到前面的num天的日期
		 * @param num
		 * @return
		 */
		@SuppressLint("SimpleDateFormat")
		public static List<String> getBeforDays(int num) {
			List<String> list = new ArrayList<String>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy:M:d");
			// num 为负数时，从 num 天前一直取到今天
			for (int i = 1; i > num; num++) {
				list.add(sdf.format(getAfterDate(num)));
			}
			return list;
		}
	
}
