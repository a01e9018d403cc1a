/*
 * Wraps a focusable PopupWindow around an inflated layout and shows it at the bottom of the
 * activity window. Every click is routed to onItemClick together with the popup.
 */
package cn.com.pelronex.windflowers.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements View.OnClickListener {
	protected BaseActivity mAct;
	protected PopupWindow mPop;
	private View contentView;

	public BasePopupWindow(BaseActivity act, int width, int height) {
		mAct = act;
		contentView = LayoutInflater.from(act).inflate(getContentViewLayoutId(), null);
		mPop = new PopupWindow(contentView, width, height, true);
		// 有背景时按返回键可关闭
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// These hooks run inside the superclass constructor, before a subclass's own field
		// initializers, so they must not rely on subclass fields being set.
		findViews();
		setListener();
		initViewDrawableSelectCache();
	}

	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}

	/** 获取布局ID */
	protected abstract int getContentViewLayoutId();

	/** 找控件 */
	protected abstract void findViews();

	/** 设置监听 */
	protected abstract void setListener();

	protected abstract void initViewDrawableSelectCache();

	/** 点击事件 */
	protected abstract void onItemClick(View v, PopupWindow pop);

	/** 显示前调用 */
	protected void onShowPre() {
	}

	/**
	 * onShowPre runs before every showing, which lets a subclass refresh its views each time the
	 * popup reopens.
	 */
	public void show() {
		onShowPre();
		mPop.showAtLocation(mAct.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Passing the popup lets a subclass dismiss it from inside the click handler.
		onItemClick(v, mPop);
	}
}
