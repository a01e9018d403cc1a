/*
 * Holds a list of QuestionBeen records together with three separate counters for not replied,
 * replied and resolved items, plus whatever ErrorBeen adds; every member is a plain field with a
 * getter and a setter.
 */
package cn.com.pelronex.windflowers.bean;

import java.io.Serializable;
import java.util.List;

public class MyBean extends ErrorBeen  implements Serializable {

	private static final long serialVersionUID = -3813575206795343480L;

	/**
	 * The counters are set independently of this list, and nothing here recomputes them from its
	 * contents.
	 */
	private List<QuestionBeen> list;
	private int numberOfNotReply;
	private int numberOfReply;
	private int numberOfResolve;

	public List<QuestionBeen> getList() {
		return list;
	}

	public void setList(List<QuestionBeen> list) {
		this.list = list;
	}

	public int getNumberOfNotReply() {
		return numberOfNotReply;
	}

	public void setNumberOfNotReply(int numberOfNotReply) {
		this.numberOfNotReply = numberOfNotReply;
	}

	public int getNumberOfReply() {
		return numberOfReply;
	}

	public void setNumberOfReply(int numberOfReply) {
		this.numberOfReply = numberOfReply;
	}

	public int getNumberOfResolve() {
		return numberOfResolve;
	}

	public void setNumberOfResolve(int numberOfResolve) {
		this.numberOfResolve = numberOfResolve;
	}

}
