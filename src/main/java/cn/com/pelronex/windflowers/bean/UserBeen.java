/*
 * Plain data holder for one user's account and profile, on an ErrorBeen base. Most values,
 * including identifiers, dates, score and rmb, are kept as Strings. role, reg_source, age,
 * pregnant_num, gnant_num and status are ints. Each field has its own setter, and values are
 * stored and returned unchanged with no parsing or checks. Field and accessor names keep their
 * underscores (getAccount_id, getImg_url), so any code that maps properties by accessor name sees
 * that same spelling.
 */
package cn.com.pelronex.windflowers.bean;

public class UserBeen extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	/**
	 * Identifiers such as account_id, uid and weibo_uid are Strings, so comparing them needs
	 * equals, and they are null until set.
	 */
	private String account_id;
	private String uid;
	private String email;
	private String nick;
	private String telephone;
	private String img_url;
	private String reg_date;
	/**
	 * score and rmb are Strings as well, so any arithmetic on them needs a parse by the caller,
	 * which must also handle null or non-numeric text.
	 */
	private String score;
	private String rmb;
	private String province;
	private String city;
	private String weibo_uid;
	private String pre_period;
	private String pre_period_s;
	/**
	 * baby_date, like pre_period and date, is a String stored as given. No format is enforced
	 * here, so a reader has to parse it with whatever format the writer used.
	 */
	private String baby_date;
	private String baby_date_s;
	private String disease_class_single;
	private String disease_class_fam;
	private String xinge_token;
	private String date;
	private String password;
	/**
	 * The int fields default to 0 when never set, so a real 0 cannot be told apart from a missing
	 * value.
	 */
	private int role;
	private int reg_source;
	private int age;
	private int pregnant_num;
	private int gnant_num;
	private int status;

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRmb() {
		return rmb;
	}

	public void setRmb(String rmb) {
		this.rmb = rmb;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeibo_uid() {
		return weibo_uid;
	}

	public void setWeibo_uid(String weibo_uid) {
		this.weibo_uid = weibo_uid;
	}

	public String getPre_period() {
		return pre_period;
	}

	public void setPre_period(String pre_period) {
		this.pre_period = pre_period;
	}

	/**
	 * pre_period_s is a separate field from pre_period, and setting one never changes the other;
	 * the same holds for baby_date_s and baby_date.
	 */
	public void setPre_period_s(String pre_period_s) {
		this.pre_period_s = pre_period_s;
	}

	public String getBaby_date() {
		return baby_date;
	}

	public void setBaby_date(String baby_date) {
		this.baby_date = baby_date;
	}

	public void setBaby_date_s(String baby_date_s) {
		this.baby_date_s = baby_date_s;
	}

	public String getDisease_class_single() {
		return disease_class_single;
	}

	public void setDisease_class_single(String disease_class_single) {
		this.disease_class_single = disease_class_single;
	}

	public String getDisease_class_fam() {
		return disease_class_fam;
	}

	public void setDisease_class_fam(String disease_class_fam) {
		this.disease_class_fam = disease_class_fam;
	}

	public String getXinge_token() {
		return xinge_token;
	}

	public void setXinge_token(String xinge_token) {
		this.xinge_token = xinge_token;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getReg_source() {
		return reg_source;
	}

	public void setReg_source(int reg_source) {
		this.reg_source = reg_source;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getPregnant_num() {
		return pregnant_num;
	}

	public void setPregnant_num(int pregnant_num) {
		this.pregnant_num = pregnant_num;
	}

	public int getGnant_num() {
		return gnant_num;
	}

	public void setGnant_num(int gnant_num) {
		this.gnant_num = gnant_num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
