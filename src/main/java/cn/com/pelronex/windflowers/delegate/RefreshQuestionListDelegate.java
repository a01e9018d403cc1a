/*
 * Callback telling a question-list page whether it should refresh now.
 */
package cn.com.pelronex.windflowers.delegate;

public interface RefreshQuestionListDelegate {

	/**
	 * 
	 * @param isFresh 当前提问列表是否需要刷新
	 */
	
	void isRefresh(boolean isFresh);
	
}
