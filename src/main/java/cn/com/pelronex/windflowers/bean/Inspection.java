/*
 * ORMLite row for one inspection, keyed by uuid. InspectionListAdapter reads its title and photos,
 * and InspectionService deletes it.
 */
package cn.com.pelronex.windflowers.bean;

import com.j256.ormlite.field.DatabaseField;

public class Inspection extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private String uuid;
	@DatabaseField
	private String userid;
	@DatabaseField
	private int days;
	/**
	 * Kept URL-encoded: InspectionListAdapter decodes the title as UTF-8 before display, and
	 * decodes photos before loading it as an image URI.
	 */
	@DatabaseField
	private String title;
	@DatabaseField
	private String photos;
	/**
	 * A primitive long, so an unset time reads 0.
	 */
	@DatabaseField
	private long createdAt;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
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

}
