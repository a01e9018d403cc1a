/*
 * Callback carrying a list view's current position to its implementer.
 */
package cn.com.pelronex.windflowers.delegate;

public interface GetPositionDelegate {
	
	/**
	 * 
	 * @param position listView的当前位置
	 */
	
	void getnum(int position);

}
