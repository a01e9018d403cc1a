/*
 * ORMLite row keyed by a caller-assigned uuid. It holds text content, a location and address,
 * photos and a creation time, plus the inherited ErrorBeen fields.
 */
package cn.com.pelronex.windflowers.bean;

import com.j256.ormlite.field.DatabaseField;

public class Essay extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	/**
	 * With id = true, ORMLite does not generate the key, so uuid must be set before the row is
	 * saved.
	 */
	@DatabaseField(id = true)
	private String uuid;
	@DatabaseField
	private String userid;
	@DatabaseField
	private int days;
	@DatabaseField
	private String content;
	@DatabaseField
	private String location;
	@DatabaseField
	private String address;
	@DatabaseField
	private String photos;
	/**
	 * A Long, so an unset creation time is null, unlike the long in Inspection, which defaults to
	 * 0.
	 */
	@DatabaseField
	private Long createdAt;
	@DatabaseField
	private int status;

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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
