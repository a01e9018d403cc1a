/*
 * Stores the signed-in user's profile and assorted app flags in one private SharedPreferences
 * file, reached through a process-wide instance from getInstance. updateUser writes every UserBeen
 * field under its own key, and getUser reads them back, using 0, -1 or null when a key is missing.
 * init clears the login and registration flags and overwrites the profile with an empty UserBeen.
 * Every setter commits synchronously, so the value is on disk when the setter returns. Some keys
 * are shared between methods, so a value written by one setter is read by another getter.
 */
package cn.com.pelronex.windflowers.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;

import cn.com.pelronex.windflowers.bean.UserBeen;
import cn.com.pelronex.windflowers.utils.Constent;
import cn.com.pelronex.windflowers.utils.StringUtil;

public class SharedPreferencesDB implements Constent{

	private SharedPreferences prefs = null;
	private Context context = null;
	private static SharedPreferencesDB sharedPreferencesDB = null;

	/**
	 * Opens the file through a package context for this same app. If that lookup throws
	 * NameNotFoundException, prefs stays null and every later method call on this instance throws
	 * NullPointerException.
	 */
	protected SharedPreferencesDB(Context cxt) {
		context = cxt;
		try {
			prefs = cxt.createPackageContext(cxt.getPackageName(),
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"yapot_fxz.prefs",
					Context.MODE_PRIVATE);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	//设置登录状态
	public void  setLogin(boolean isLogin){
		Editor editor = prefs.edit();
		editor.putBoolean("islogin", isLogin);
		editor.commit();
	}
	
	public void  setDirect_Login(boolean isTrue){
		Editor editor = prefs.edit();
		editor.putBoolean("isTrue", isTrue);
		editor.commit();
	}
	
	public boolean getDirect_Login(){
		return prefs.getBoolean("isTrue", false);
	}
	
	public boolean getIsLogin(){
		return prefs.getBoolean("islogin", false);
	}
	/**
	 * The first caller's Context is kept for the life of the process, and Context arguments on
	 * later calls are ignored.
	 */
	public static SharedPreferencesDB getInstance(Context context) {
		if (sharedPreferencesDB == null) {
			sharedPreferencesDB = new SharedPreferencesDB(context);
		}
		return sharedPreferencesDB;
	}

	/**
	 * Replaces the shared instance every time it is called. References obtained earlier still
	 * point at the old object, which reads the same file.
	 */
	public static void newInstance(Context context) {
		sharedPreferencesDB = new SharedPreferencesDB(context);
	}
	
	public String getWeek(){
		return prefs.getString("week", null) ;
	}
	
	public void  setWeek(String week){
		Editor editor = prefs.edit();
		editor.putString("week", week);
		editor.commit();
	}
	
	
	/**
	 * Every field is written, including empty ones. SharedPreferences treats putString with a null
	 * value as a removal, so a UserBeen whose strings are null clears those keys.
	 */
	public void  updateUser(UserBeen userBeen){
		Editor editor = prefs.edit();
		editor.putInt("reg_source", userBeen.getReg_source());
		editor.putString("account_id", userBeen.getAccount_id());
		editor.putString("uid", userBeen.getUid());
		editor.putString("email", userBeen.getEmail());
		editor.putString("nick", userBeen.getNick());
		editor.putString("telephone", userBeen.getTelephone());
		editor.putString("img_url", userBeen.getImg_url());
		editor.putString("reg_date", userBeen.getReg_date());
		editor.putInt("role", userBeen.getRole());
		editor.putString("score", userBeen.getScore());
		editor.putString("rmb", userBeen.getRmb());
		editor.putString("province", userBeen.getProvince());
		editor.putString("city", userBeen.getCity());
		editor.putString("pre_period", userBeen.getPre_period());
		editor.putString("baby_date", userBeen.getBaby_date());
		editor.putString("disease_class_single", userBeen.getDisease_class_single());
		editor.putString("disease_class_fam", userBeen.getDisease_class_fam());
		editor.putString("weibo_uid", userBeen.getWeibo_uid());
		editor.putString("xinge_token", userBeen.getXinge_token());
		editor.putInt("age", userBeen.getAge());
		editor.putInt("pregnant_num", userBeen.getPregnant_num());
		editor.putInt("gnant_num", userBeen.getGnant_num());
		editor.putInt("status", userBeen.getStatus());
		editor.commit();
	}
	
	public void setUserRegist(String telephone,String email,String password){
		Editor editor = prefs.edit();
		editor.putString("telephone", telephone);
		editor.putString("email", email);
		editor.putString("password", password);
		editor.commit();
	}
	
	public void setRigistType(boolean isPhone,boolean isEnmail){
		Editor editor = prefs.edit();
		editor.putBoolean("isPhone", isPhone);
		editor.putBoolean("isEnmail", isEnmail);
		editor.commit();
		
	}
	/**
	 * Phone takes priority when both flags are set. The result is 0 for phone, 1 for email, and -1
	 * when neither is set, for example right after init.
	 */
	public int getRigistType(){
		if(prefs.getBoolean("isPhone", false)){
			return 0;
		}else if(prefs.getBoolean("isEnmail", false)){
			return 1;
		}else{
			return -1;
		}
	}
	
  /**
   * Resets the registration flags and login state, then writes an empty profile. The password,
   * week, Time, LastUser and the other extra keys are left unchanged.
   */
  public void init(){
	  setRigistType(false, false);
	  setLogin(false);
	  updateUser(new UserBeen());
  }
  /**
   * Returns pre_period unless StringUtil.isEmpty flags it, otherwise baby_date under the same
   * test, otherwise an empty string rather than null.
   */
  public String getDate(){
	  String date = null;
	  if(StringUtil.isEmpty(prefs.getString("pre_period", null))){
		  if(StringUtil.isEmpty(prefs.getString("baby_date", null))){
			  date = "";
		  }else{
			  date = prefs.getString("baby_date", null);
		  }
	  }else{
		  date = prefs.getString("pre_period", null);
	  }
	  return date;
  }
  
	/**
	 * Missing keys fall back to different defaults: reg_source and role to 0, the counts, age and
	 * status to -1, and strings to null. Because updateUser writes every key, -1 appears only when
	 * no profile has ever been stored.
	 */
	public UserBeen getUser(){
		UserBeen userBeen = new UserBeen();
		userBeen.setReg_source(prefs.getInt("reg_source", 0));
		userBeen.setAccount_id(prefs.getString("account_id",null));
		userBeen.setUid(prefs.getString("uid", null));
		userBeen.setEmail(prefs.getString("email", null));
		userBeen.setNick(prefs.getString("nick", null));
		userBeen.setTelephone(prefs.getString("telephone", null));
		userBeen.setImg_url(prefs.getString("img_url", null));
		userBeen.setReg_date(prefs.getString("reg_date", null));
		userBeen.setRole(prefs.getInt("role", 0));
		userBeen.setScore(prefs.getString("score", null));
		userBeen.setRmb(prefs.getString("rmb", null));
		userBeen.setProvince(prefs.getString("province", null));
		userBeen.setCity(prefs.getString("city", null));
		userBeen.setWeibo_uid(prefs.getString("weibo_uid", null));
		userBeen.setPre_period(prefs.getString("pre_period", null));
		userBeen.setDisease_class_single(prefs.getString("disease_class_single", null));
		userBeen.setDisease_class_fam(prefs.getString("disease_class_fam", null));
		userBeen.setPregnant_num(prefs.getInt("pregnant_num", -1));
		userBeen.setGnant_num(prefs.getInt("gnant_num", -1));
		userBeen.setBaby_date(prefs.getString("baby_date", null));
		userBeen.setAge(prefs.getInt("age", -1));
		userBeen.setStatus(prefs.getInt("status", -1));
		userBeen.setXinge_token(prefs.getString("xinge_token", null));
		return userBeen;
	}
	public String getAccount_id(){
		return prefs.getString("account_id",null);
	}
	public String getUid(){
		return prefs.getString("uid", null);
	}
	public String getEmail(){
	return	prefs.getString("email", null);
	}
	public String getImg_url(){
		return prefs.getString("img_url", null) ;
	}
	public String getTelephone(){
		return prefs.getString("telephone", null);
	}

	/**
	 * Reads the same key that updateUser writes and that getDate checks first.
	 */
	public String getPre_period(){
		return prefs.getString("pre_period", null);
	}
	
	public String getBaby_date(){
		return prefs.getString("baby_date", null);
	}

	public int getRole(){
		return prefs.getInt("role", 0);
	}
	
	/**
	 * Only setUserRegist writes the password; updateUser and init never change it.
	 */
	public String getPassword(){
		return prefs.getString("password", null);
	}
	
	public void setCreateActivelog(String date){
		Editor editor = prefs.edit();
		editor.putString("date_s", date);
		editor.commit();
	}
	
	public String getCreateActivelog(){
		return prefs.getString("date_s", null);
	} 
	
	public void  setScore(int score) {
		Editor editor = prefs.edit();
		editor.putInt("score", score);
		editor.commit();
	}
	
	public int getScore(){
		return prefs.getInt("score", 0);
	}
	
	/**
	 * The caller's string becomes the key itself, so each distinct value gets its own boolean
	 * flag, read back by getEassy with a default of false.
	 */
	public void SetEassy(String eassy,boolean isEassy){
		Editor editor = prefs.edit();
		editor.putBoolean(eassy, isEassy);
		editor.commit();
	}
	
	public boolean getEassy(String eassy){
		return prefs.getBoolean(eassy, false);
	}
	

	public void SetTime(String Time){
		Editor editor = prefs.edit();
		editor.putString("Time", Time);
		editor.commit();
	}
	
	public String getTime(){
		return prefs.getString("Time", null);
	}
	
	public void setLastUser(String userId){
		Editor editor = prefs.edit();
		editor.putString("LastUser", userId);
		editor.commit();
	}
	public String getLastUser(){
		return prefs.getString("LastUser", null);
	}
	
	/**
	 * Uses the key "day", which is separate from the "Time" key that SetTime writes.
	 */
	public void setTypeTime(String day){
		Editor editor = prefs.edit();
		editor.putString("day", day);
		editor.commit();
	}
	
	public String getTypeTime(){
		return prefs.getString("day", null);
	}
	
}
