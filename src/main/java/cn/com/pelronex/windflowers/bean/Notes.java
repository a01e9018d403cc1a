/*
 * Describes one daily health-log row that ORMLite persists. Each @DatabaseField becomes a column,
 * with uuid as the primary key, and most measurements are stored as strings. It extends ErrorBeen
 * and is Serializable, so the same object can also be passed around outside the database. The
 * FIELD_ constants give the column names to use in query builders instead of literals, and
 * DataHelper creates, clears and drops the matching table and hands out its Dao.
 */
package cn.com.pelronex.windflowers.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Notes extends ErrorBeen implements Serializable{
	private static final long serialVersionUID = 6243075155412755854L;
	/**
	 * The annotations set no columnName, so each column is named after its Java field. A constant
	 * has to change with its field: FIELD_SLEEP stays "SleepTime" with a capital S because the
	 * field below is spelled that way.
	 */
	public static final String FIELD_UUID =  "uuid";
	public static final String FIELD_DAYS = "days";
	public static final String FIELD_WEIGHT = "weight";
	public static final String FIELD_TEMPERATURE = "temperature";
	public static final String FIELD_BELLY = "bellyLength";
	public static final String FIELD_BLOODPRESSURE = "bloodPressure";
	public static final String PURGE = "purge";
	public static final String FIELD_SLEEP = "SleepTime";
	public static final String FIELD_EXERCISE = "exerciseTime";
	public static final String FIELD_FETALMOVE = "fetalMovement";
	public static final String TASK_TABLE_NAME = "notes";
	/**
	 * With id = true, uuid is the row's primary key. Each note needs a distinct uuid from the
	 * caller, because nothing in this class generates one.
	 */
	@DatabaseField(id = true)
	private String uuid;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String days;
	@DatabaseField
	private String weight;
	@DatabaseField
	private String temperature;
	@DatabaseField
	private String bellyLength;
	@DatabaseField
	private String bloodPressure;
	/**
	 * This is a boxed Integer, so an unset value is stored as NULL rather than 0.
	 */
	@DatabaseField
	private Integer purge;
	@DatabaseField
	private String SleepTime;
	@DatabaseField
	private String exerciseTime;
	@DatabaseField
	private String fetalMovement;
	@DatabaseField
	private String symptom;

	/**
	 * This is boxed for the same reason as purge: a note without a timestamp keeps a NULL column
	 * instead of 0.
	 */
	@DatabaseField
	private Long createdAt;

	@DatabaseField  
	private String status;
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getBellyLength() {
		return bellyLength;
	}

	public void setBellyLength(String bellyLength) {
		this.bellyLength = bellyLength;
	}

	public String getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(String bloodPressure) {
		this.bloodPressure = bloodPressure;
	}

	public Integer getPurge() {
		return purge;
	}

	public void setPurge(Integer purge) {
		this.purge = purge;
	}

	public String getSleepTime() {
		return SleepTime;
	}

	/**
	 * There is no "this." here because the capitalised field name SleepTime differs from the
	 * parameter sleepTime.
	 */
	public void setSleepTime(String sleepTime) {
		SleepTime = sleepTime;
	}

	public String getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(String exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public String getFetalMovement() {
		return fetalMovement;
	}

	public void setFetalMovement(String fetalMovement) {
		this.fetalMovement = fetalMovement;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Prints every persisted field of this class, but none of the state inherited from ErrorBeen.
	 */
	@Override
	public String toString() {
		return "Notes [uuid=" + uuid + ", userid=" + userid + ", days=" + days
				+ ", weight=" + weight + ", temperature=" + temperature
				+ ", bellyLength=" + bellyLength + ", bloodPressure="
				+ bloodPressure + ", purge=" + purge + ", SleepTime="
				+ SleepTime + ", exerciseTime=" + exerciseTime
				+ ", fetalMovement=" + fetalMovement + ", symptom=" + symptom
				+ ", createdAt=" + createdAt + ", status=" + status + "]";
	}

	public Notes copyValues(Notes note) {
		return this;
	}
	
}
