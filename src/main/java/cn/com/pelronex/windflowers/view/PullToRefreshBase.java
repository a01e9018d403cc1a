/*
 * Stacks a header above the refreshable view and grows it with the drag: onInterceptTouchEvent
 * takes over a downward move once the child shows its top, onTouchEvent then sets the header to
 * half the drag distance, and release decides between refresh and collapse. While refreshing,
 * touches pass to the child untouched until setRefreshing(false) hides the header.
 */
package cn.com.pelronex.windflowers.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view under a header that a pull-down reveals; releasing the pull past the
 * header's full height starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected final T refreshableView;
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;
	private boolean pullEnabled = true;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		// The header starts at zero height, so it stays hidden until a pull or a refresh.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the refreshable view shows its top, so a pull-down can begin. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		header.setText("正在刷新…");
		setHeaderHeight(refreshing ? headerHeight : 0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullEnabled || refreshing) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The start point serves both the slop check and the header height.
			downY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && isReadyForPull()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a pull in progress, events are left unconsumed.
		if (!pulling) {
			return false;
		}
		// The header grows at half the finger's travel: at density 2 the 112 px header needs a 224
		// px drag before release refreshes.
		int height = (int) Math.max(0, (event.getY() - downY) / 2);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			header.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
			setHeaderHeight(height);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// Cancel never refreshes; without a listener the header just collapses.
			if (height >= headerHeight && onRefreshListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
				setRefreshing(true);
				onRefreshListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}
}
