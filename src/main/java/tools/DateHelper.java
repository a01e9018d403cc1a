/*
 * Converts between timestamps and date text: the four getStr methods take seconds since the epoch
 * as a decimal string and format them in the default time zone, while the parse methods turn date
 * text back into a Date or milliseconds. Each call builds its own SimpleDateFormat.
 */
package tools;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
	public static String getStrTime(String cc_time) {
	    String re_StrTime = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	    // Text that is not a whole number throws NumberFormatException; the value is seconds, so
	    // "86400" becomes 86400000 ms, one day after the epoch.
	    long  lcc_time = Long.valueOf(cc_time);
	    re_StrTime = sdf.format(new Date(lcc_time*1000));
	    return re_StrTime;
	}
	public static String getStrTimes(String cc_time) {
	    String re_StrTime = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    long  lcc_time = Long.valueOf(cc_time);
	    re_StrTime = sdf.format(new Date(lcc_time*1000));
	    return re_StrTime;
	}
	public static String getStrTimesYMD(String cc_time) {
	    String re_StrTime = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 ");
	    long  lcc_time = Long.valueOf(cc_time);
	    re_StrTime = sdf.format(new Date(lcc_time*1000));
	    return re_StrTime;
	}
	public static String getStrTimesYMDfenge(String cc_time) {
	    String re_StrTime = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy ");
	    long  lcc_time = Long.valueOf(cc_time);
	    re_StrTime = sdf.format(new Date(lcc_time*1000));
	    return re_StrTime;
	}
// 字符串转换为时间,不带毫秒


	public static Date strToDateLong(String strDate){
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
	ParsePosition pos = new ParsePosition(0);
	// This parse overload returns null instead of throwing when the text does not match
	// yyyy:MM:dd.
	Date strtodate = formatter.parse(strDate, pos);
	return strtodate;
	}
	// 字符串转换为毫秒值
	public static long strToDateLongs(String strDate){
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	long millionSeconds = 0;
	try {
	// On a parse failure the stack trace is printed and 0 is returned, the same value the epoch
	// itself would give.
	millionSeconds = formatter.parse(strDate).getTime();//毫秒
	} catch (ParseException e) {
	e.printStackTrace();
	}
	return millionSeconds;
	}
	
	public static String getDateTimes(Long cc_time) {
	    String re_StrTime = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    // Unlike the getStr methods, this takes milliseconds rather than seconds, and a null
	    // argument throws on unboxing.
	    re_StrTime = sdf.format(new Date(cc_time));
	    return re_StrTime;
	}
}
