package cn.com.pelronex.windflowers.delegate;

/**
 * Callback that reports the chosen question type: its id and its name.
 */
public interface GetTypeDelegate {

	/**
	 * 
	 * @param typeId 选择的类型id
	 * @param typeName 选择的类型名称
	 */
	void getnum(String typeId,String typeName);
	
}
