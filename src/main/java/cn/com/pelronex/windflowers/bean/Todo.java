package cn.com.pelronex.windflowers.bean;

import com.j256.ormlite.field.DatabaseField;

public class Todo extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private String uuid;
	@DatabaseField
	private String userid;
	@DatabaseField
	private int days;
	@DatabaseField
	private String content;
	@DatabaseField
	private int complete;
	/**
	 * startAt, valid and createdAt are longs stored exactly as given; nothing in this class fills,
	 * converts or checks them.
	 */
	@DatabaseField
	private long startAt;
	@DatabaseField
	private long valid;
	@DatabaseField
	private long createdAt;
	/**
	 * status and complete are ints that read 0 until set, so an unset value looks the same as an
	 * explicit 0.
	 */
	@DatabaseField
	private int status;
	@DatabaseField
	private String type;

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

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public long getStartAt() {
		return startAt;
	}

	public void setStartAt(long startAt) {
		this.startAt = startAt;
	}

	public long getValid() {
		return valid;
	}

	public void setValid(long valid) {
		this.valid = valid;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
