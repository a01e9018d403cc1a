package cn.com.pelronex.windflowers.delegate;

/**
 * Callback that reports the chosen type together with its sort direction.
 */
public interface GetTypeDelegate {

	/**
	 * 
	 * @param type 选择的内容
	 * @param updown 是否需要升序或降序
	 */
	void getnum(String type,String updown);
	
}
