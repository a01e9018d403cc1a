/*
 * Serializable holder for a record that links a user and user id to a node with its id and title,
 * plus a creation date, all kept as strings. The error fields come from ErrorBeen.
 */
package cn.com.pelronex.windflowers.read;

import cn.com.pelronex.windflowers.bean.ErrorBeen;

import java.io.Serializable;

public class Collect extends ErrorBeen implements Serializable{
	/**
	 * Stays fixed so that serialized instances remain readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7576677707232952654L;
	private String user;
	private String userid;
	private String node;
	private String node_id;
	private String node_title;
	private String create_date;
	public Collect() {
		super();
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public String getNode_id() {
		return node_id;
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	public String getNode_title() {
		return node_title;
	}
	public void setNode_title(String node_title) {
		this.node_title = node_title;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	/**
	 * Sets all six fields at once; the no-argument constructor leaves them all null.
	 */
	public Collect(String user, String userid, String node, String node_id,
			String node_title, String create_date) {
		super();
		this.user = user;
		this.userid = userid;
		this.node = node;
		this.node_id = node_id;
		this.node_title = node_title;
		this.create_date = create_date;
	}
	/**
	 * Lists only the six fields declared here; the inherited ErrorBeen fields are not included.
	 */
	@Override
	public String toString() {
		return "Collect [user=" + user + ", userid=" + userid + ", node="
				+ node + ", node_id=" + node_id + ", node_title=" + node_title
				+ ", create_date=" + create_date + "]";
	}
	
}
