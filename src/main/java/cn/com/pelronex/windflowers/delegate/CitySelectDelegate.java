package cn.com.pelronex.windflowers.delegate;

/**
 * Callback that returns both levels chosen in the city dialog.
 */
public interface CitySelectDelegate {
		/**
		 * 将选择好的地址放回调用它的页面
		 * @param leve1 dialog第一个选择框选择的信息
		 * @param leve2 dialog第二个选择框选择的信息
		 */
		void getCityName(String leve1,String leve2);
		
	}
