/*
 * Row type mapped by ORMLite annotations. It records a uuid, a table name, an Integer type and an
 * action string, and the database generates its id column.
 */
package cn.com.pelronex.windflowers.bean;

import com.j256.ormlite.field.DatabaseField;

public class Task {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String uuid;
	@DatabaseField
	private String tableName;
	@DatabaseField
	private Integer type;
	@DatabaseField
	private String action;

	public Task() {
	}

	/**
	 * Leaves id null so that ORMLite assigns the generated key on insert. ORMLite uses the empty
	 * constructor above when it builds rows it reads back.
	 */
	public Task(String uuid, String tableName, Integer type, String action) {
		this.uuid = uuid;
		this.tableName = tableName;
		this.type = type;
		this.action = action;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTableName() {
		return tableName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
