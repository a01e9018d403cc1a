/*
 * Pairs the pull-to-refresh base with a load-more footer whose state lives in two flags:
 * bottomLoading blocks new calls while a load runs and is cleared by onLoadBottomComplete, and
 * bottomEnd blocks them after onLoadBottomEnd until onRefreshDownComplete. The footer text is
 * visible only between a bottom-load call and its completion.
 */
package cn.com.pelronex.windflowers.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and a bottom auto-load: reaching the last row calls the
 * OnAutoLoadBottomListener until onLoadBottomEnd(); the next refresh re-arms it. Adds no header
 * rows; its footer row is not clickable.
 */
public class PullToCustomListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public interface OnAutoLoadBottomListener {
		void onBottomLoad();
	}

	private final TextView footer;
	private OnAutoLoadBottomListener onAutoLoadBottomListener;
	private boolean bottomLoading;
	private boolean bottomEnd;

	public PullToCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText("正在加载…");
		footer.setVisibility(View.GONE);
		// The text sits in a wrapping layout so hiding it collapses the footer row while the row
		// itself stays attached to the list.
		LinearLayout box = new LinearLayout(context);
		box.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density)));
		// Adding it in the constructor places it before any setAdapter call, which older Android
		// versions require for footers.
		refreshableView.addFooterView(box, null, false);
		refreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		View first = refreshableView.getChildAt(0);
		// An empty list is always ready; otherwise the first row must be position 0 with its top
		// not scrolled above the padding.
		return first == null || (refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	/** Positions given to the listener count from the first adapter row. */
	public void onItemClickListener(final AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - refreshableView.getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnAutoLoadBottomListener(OnAutoLoadBottomListener listener) {
		onAutoLoadBottomListener = listener;
	}

	public void onRefreshDownComplete() {
		setRefreshing(false);
		bottomEnd = false;
	}

	public void onLoadBottomComplete() {
		bottomLoading = false;
		footer.setVisibility(View.GONE);
	}

	public void onLoadBottomEnd() {
		onLoadBottomComplete();
		bottomEnd = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer rows: 10 adapter rows, no header and this footer
		// give 11, so rows is 10 and loading starts once position 9 is visible.
		int rows = refreshableView.getCount() - refreshableView.getFooterViewsCount();
		// Runs only when scrolling comes to rest, so one fling triggers at most one load.
		if (scrollState == SCROLL_STATE_IDLE && onAutoLoadBottomListener != null && !bottomLoading && !bottomEnd
				&& rows > refreshableView.getHeaderViewsCount() && refreshableView.getLastVisiblePosition() >= rows - 1) {
			bottomLoading = true;
			footer.setVisibility(View.VISIBLE);
			onAutoLoadBottomListener.onBottomLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
