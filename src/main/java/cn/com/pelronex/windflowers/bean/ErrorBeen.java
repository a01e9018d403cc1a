/*
 * Error and status fields that every entity inherits, so any response object also carries its code
 * and message. It is Serializable with a fixed serialVersionUID, so its subclasses can be
 * serialized.
 */
package cn.com.pelronex.windflowers.bean;

import java.io.Serializable;

/** 接口返回的错误信息，各数据实体的父类；code为空表示没有错误 */
public class ErrorBeen implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private int result;
	/**
	 * res_code and idertifier have only setters here.
	 */
	private int res_code;
	private String idertifier;
	/**
	 * The int counters read 0 when never set.
	 */
	private int askNum;
	private int collectNum;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setRes_code(int res_code) {
		this.res_code = res_code;
	}

	public void setIdertifier(String idertifier) {
		this.idertifier = idertifier;
	}

	public int getAskNum() {
		return askNum;
	}

	public void setAskNum(int askNum) {
		this.askNum = askNum;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}
}
