/*
 * Response entity for one question together with the account that handles it. Question id, times,
 * text and asker fields sit beside the account fields that ExpertBeen also has: name, picture,
 * position, hospital, description, department, gender, online status and grade. It inherits the
 * ErrorBeen error fields and is not an ORMLite table. All times are kept as strings, so parsing
 * and ordering are left to whoever reads them.
 */
package cn.com.pelronex.windflowers.bean;

public class QuestionBeen extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	/**
	 * questionId and _id are separate fields; setting one does not set the other.
	 */
	private String questionId;
	private String accountId;
	private String accountName;
	/**
	 * createTime and finishTime are plain strings; nothing here parses or checks them.
	 */
	private String createTime;
	private String finishTime;
	private String userId;
	private String text;
	private String imgUrl;
	private String nick;
	private String position;
	private String hospital;
	private String des;
	private String name;
	private String _id;
	private String source;
	private String departmentName;
	/**
	 * The int fields read 0 when never set, so a count of 0 and a missing count look the same.
	 */
	private int count;
	private int evaluation;
	private int gender;
	/**
	 * isAssign has a setter but no getter here.
	 */
	private int isAssign;
	private int isCloseReq;
	private int onlineStatus;
	private int recommendGrade;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIsAssign(int isAssign) {
		this.isAssign = isAssign;
	}

	public int getIsCloseReq() {
		return isCloseReq;
	}

	public void setIsCloseReq(int isCloseReq) {
		this.isCloseReq = isCloseReq;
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
