package cn.com.pelronex.windflowers.db.constant;

/**
 * 存储数据库常量
 * 
 */
public interface SharedPreferencesDBConstant {

	// SharedPreferences文件名称
	String PREFS_FILE = "yapot_fxz.prefs";

}
