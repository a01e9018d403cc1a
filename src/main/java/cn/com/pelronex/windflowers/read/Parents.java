/*
 * Holds a layer number plus the text, user id and nick of one answered comment. Every field is
 * only set, and nothing in this class reads the values back.
 */
package cn.com.pelronex.windflowers.read;

/**
 * A comment that a comment answers (an entry of "parents" in cms/find_comments).
 */
public class Parents {
	private int layer;
	private String text;
	private String userid;
	private String nick;

	public Parents() {
	}
	public void setLayer(int layer) {
		this.layer = layer;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
}
