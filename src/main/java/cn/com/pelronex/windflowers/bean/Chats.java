/*
 * ORMLite row that records a question id under a generated integer key; the id field has no
 * accessor.
 */
package cn.com.pelronex.windflowers.bean;

import com.j256.ormlite.field.DatabaseField;

public class Chats {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String questionId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

}
