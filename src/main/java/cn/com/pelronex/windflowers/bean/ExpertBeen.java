/*
 * Plain response entity, not an ORMLite table. It describes an account by name, picture URL,
 * position, hospital, description and department, plus integer status fields. It inherits the
 * ErrorBeen error fields.
 */
package cn.com.pelronex.windflowers.bean;

public class ExpertBeen extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	private String accountId;
	private String accountName;
	private String imgUrl;
	private String position;
	private String hospital;
	private String des;
	private String departmentName;
	/**
	 * The int fields read 0 until a setter runs, so a real 0 cannot be told apart from a missing
	 * value.
	 */
	private int collectStatus;
	private int gender;
	private int onlineStatus;
	private int recommendGrade;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(int collectStatus) {
		this.collectStatus = collectStatus;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public int getRecommendGrade() {
		return recommendGrade;
	}

	public void setRecommendGrade(int recommendGrade) {
		this.recommendGrade = recommendGrade;
	}

}
