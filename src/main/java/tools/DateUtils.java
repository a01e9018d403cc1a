/*
 * Derives day counts and week ranges from a stored date: getTheDayFromStart reads that date from
 * SharedPreferencesDB, steps back AppConfig.TOTAL days to a start day, and counts whole days from
 * there to a given date; theWeekFirstDay turns that count into the bounds of a seven-day week
 * placed around today. getFirstDay separately subtracts a fixed 280 days from a millisecond time.
 */
package tools;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.pelronex.windflowers.app.AppConfig;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	private SharedPreferencesDB db;
	
	
	public DateUtils(Context context){
		db= SharedPreferencesDB.getInstance(context);
	}
	
	/*
	 * 这个方法用来返回此时距离最初时间相差的时间
	 */
	private String periodToString(Long millisecond){
		String result="";
		//毫秒转换成天,小时等
		long day = millisecond  / (24 * 60 * 60 * 1000);
        long hours = (millisecond % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = ((millisecond % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
        if(day>0){
            result = String.valueOf(day)+"";
        }
		
		
		return result;
		
	}
	
	/**
	 * 
	 * @return 从前兆期时间前280天起，到date为止的天数
	 */
	public String getTheDayFromStart(Date date){
		// One day in milliseconds times AppConfig.TOTAL, the number of days stepped back from the
		// stored date.
		Long f = Long.valueOf(Long.parseLong("86400000")) * AppConfig.TOTAL;
		Date dd = null;
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		
		// The stored date uses dashes; swapping them for colons matches the yyyy:MM:dd pattern
		// strToDateLong expects, and a value that still does not match yields null there.
		try {
			// 将前兆期时间转换为毫秒值
			Long time = DateHelper.strToDateLong(db.getPre_period().replace("-", ":")).getTime();
			//前兆期时间减去280天
			Long frist = time - f;
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, so the start is
			// local midnight of that day.
			String date4 = format1.format(frist);
			dd = format1.parse(date4);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 起始日期
	    Calendar startCal = Calendar.getInstance();
	    startCal.setTime(dd);
	    Long startTime = startCal.getTimeInMillis();

	      Calendar dateCal = Calendar.getInstance();
	      dateCal.setTime(date);
	      Long dateTime = dateCal.getTimeInMillis();

	      // Days are counted from that midnight to the exact time in date, so any moment on the
	      // start's own calendar day is day 0.
	      return periodToString(dateTime-startTime);
	}
	
	/**
	 * 
	 * @return 这周时间的第一天（startOrEnd为false时返回这周的最后一天）
	 */
	public String theWeekFirstDay(Date date2, boolean startOrEnd) {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		// The text is empty when the span is under one day; that is read as day 0.
		String dtate = getTheDayFromStart(date2);
		
	    // 距离孕期开始的天数
		int dateNum = dtate.length() == 0 ? 0 : Integer.parseInt(dtate);
		int i = dateNum/7;
		// yushu is the position within the current week, 0 to 6 for a non-negative count.
		int yushu = dateNum%7;
		
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(new Date());
		Long nowTime = nowCal.getTimeInMillis();
	    // 一天的时间毫秒值
	    Long dayMillis = Long.parseLong("86400000");
	    //超出一周的部分的毫秒值
	    Long timeOut = dayMillis * yushu;
	    
	    
	    // 开始日期
	    Date startDate = null;
	    
	    // The week is placed around today, not around date2: e.g. day 45 gives yushu 3, so the
	    // week starts 3 days before today and ends 3 days after.
	    if(yushu>0){
	    	Long current = nowTime - timeOut;
	    	startDate = new Date(current);
	    }else{
	    	startDate = new Date();
	    }
	    // 距离结束还有N天
	    int yushu1 = 6-yushu;
	    // 结束日期
	    Date endDate = null;
	    if(yushu1>0){
	    	Long endTime = nowTime + dayMillis * yushu1;
	    	endDate = new Date(endTime);
	    }else{
	    	endDate = new Date();
	    }
	    
	    
	    if(startOrEnd){
	    	return format1.format(startDate);
	    }else{
	    	return format1.format(endDate);
        }
	    
	}
	
	
    /**
	 * 
	 * @return 拿到280天之前的时间，传一个long类型
	 */
	public Date getFirstDay(long dateLong) {
	    // 一天的时间毫秒值
	    Long dayMillis = Long.parseLong("86400000");
		//前280天的毫秒值
		Long weekMillis = Long.parseLong("280") * dayMillis;
		Date date = new Date(dateLong);
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    Long time = cal.getTimeInMillis();
	    // The Calendar round trip returns the same milliseconds, so the result is dateLong minus
	    // 280 days with the time of day kept.
	    Date dateC = new Date(time-weekMillis);
	    return dateC;
		
	}
	
	
	
}
