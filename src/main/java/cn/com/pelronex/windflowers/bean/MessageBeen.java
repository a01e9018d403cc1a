/*
 * One message as a plain response entity, not stored by ORMLite. It holds the sender's nick,
 * picture URL and position, text, audio, an image list and integer flags, on top of the ErrorBeen
 * error fields.
 */
package cn.com.pelronex.windflowers.bean;

import java.util.List;

public class MessageBeen extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	private String createTime;
	private String nick;
	private String imgUrl;
	private String position;
	private String logId;
	private String text;
	private String audio;
	/**
	 * isUser, evaluation and isCloseReq read 0 when never set.
	 */
	private int isUser;
	private int evaluation;
	private int isCloseReq;
	/**
	 * Null until setImages is called. The list is stored and returned by reference, so changes
	 * made through either side are shared.
	 */
	private List<String> images;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getIsUser() {
		return isUser;
	}

	public void setIsUser(int isUser) {
		this.isUser = isUser;
	}

	public int getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}

	public int getIsCloseReq() {
		return isCloseReq;
	}

	public void setIsCloseReq(int isCloseReq) {
		this.isCloseReq = isCloseReq;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

}
