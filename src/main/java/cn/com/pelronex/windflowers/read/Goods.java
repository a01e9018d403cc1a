/*
 * Holds one content item on an ErrorBeen base. Strings describe its identity, texts, image, link,
 * channel and node. Int fields hold status, type and four counters. Each value is set through its
 * own setter and stored unchanged, and no field is derived from another. Only part of the fields
 * have getters, so callers can read the id, texts, image, date, source, title, url, node id and
 * title, status, type and the comment count, while the rest are held without being exposed.
 */
package cn.com.pelronex.windflowers.read;

import cn.com.pelronex.windflowers.bean.ErrorBeen;

public class Goods extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	private String des;
	private String img;
	/**
	 * englishname, keywords, author, subtitle, user_id and the three channel fields have setters
	 * only, so nothing set on them can be read back through this class.
	 */
	private String englishname;
	private String keywords;
	private String author;
	private String channel_id;
	private String channel_name;
	private String channel_english_name;
	private String create_date;
	/**
	 * content, des and text are three independent strings; setting one leaves the others as they
	 * were, including null.
	 */
	private String content;
	private String source;
	private String title;
	private String subtitle;
	private String url;
	private String user_id;
	private String node_id;
	private String node_title;
	/**
	 * The int fields default to 0 when never set, so a count of 0 and a missing count look the
	 * same.
	 */
	private int node_count;
	private int status;
	private int type;
	/**
	 * good_num, view_num, fav_num and node_count are write-only here, while comments_num is the
	 * one counter with a getter.
	 */
	private int good_num;
	private int view_num;
	private int comments_num;
	private int fav_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setEnglishname(String englishname) {
		this.englishname = englishname;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public void setChannel_english_name(String channel_english_name) {
		this.channel_english_name = channel_english_name;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public void setNode_count(int node_count) {
		this.node_count = node_count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGood_num(int good_num) {
		this.good_num = good_num;
	}

	public void setView_num(int view_num) {
		this.view_num = view_num;
	}

	public int getComments_num() {
		return comments_num;
	}

	public void setComments_num(int comments_num) {
		this.comments_num = comments_num;
	}

	public void setFav_num(int fav_num) {
		this.fav_num = fav_num;
	}

}
