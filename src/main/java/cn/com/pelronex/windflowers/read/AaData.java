/*
 * Holds the values of one comment on an ErrorBeen base. Only nick, user_img, create_date, text and
 * id can be read back through getters; node_id, node_title, userid, layer and goods are set but
 * never returned.
 */
package cn.com.pelronex.windflowers.read;

import cn.com.pelronex.windflowers.bean.ErrorBeen;

/**
 * One comment of an article (cms/find_comments).
 */
public class AaData extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	private String node_id;
	private String node_title;
	private String userid;
	private String nick;
	private String user_img;
	private String create_date;
	private String text;
	private String id;
	/**
	 * layer and goods are ints, so an absent value reads as 0 and cannot be told apart from a real
	 * 0.
	 */
	private int layer;
	private int goods;

	public AaData() {
		super();
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	public void setNode_title(String node_title) {
		this.node_title = node_title;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLayer(int layer) {
		this.layer = layer;
	}
	public void setGoods(int goods) {
		this.goods = goods;
	}
}
