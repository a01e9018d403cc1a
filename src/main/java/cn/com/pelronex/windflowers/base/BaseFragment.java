/*
 * Fixes the order in which a fragment builds its view. Subclasses supply each step, and
 * onCreateView runs them once per view creation.
 */
package cn.com.pelronex.windflowers.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is created first because findViews needs it. Saved data is read before
		// listeners and logic run, so both can use it.
		View view = setConentView(inflater, container, savedInstanceState);
		// 取出数据
		getSaveData(savedInstanceState);
		// 找控件
		findViews(view);
		// 设置事件监听
		setListener();
		// 处理逻辑
		processLogic();
		return view;
	}

	/** 获取布局View */
	protected abstract View setConentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/** 获取数据 */
	protected abstract void getSaveData(Bundle savedInstanceState);

	/** 找控件 */
	protected abstract void findViews(View view);

	/** 设置监听 */
	protected abstract void setListener();

	/** 逻辑处理 */
	protected abstract void processLogic();
}
