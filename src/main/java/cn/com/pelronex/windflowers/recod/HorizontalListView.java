/*
 * Lays out adapter views side by side at one shared width, measured once from item 0, and scrolls
 * them by a pixel offset, scrollX, that drags change. Every layout, whether from onLayout,
 * setSelection or a drag step, goes through layoutChildren. That method clamps scrollX, works out
 * the visible range, keeps views that stay visible and recycles the rest, then reports the range
 * to the OnScrollListener. A tap without a drag becomes performItemClick for the item under the
 * finger.
 */
package cn.com.pelronex.windflowers.recod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list of equally wide items, dragged by touch. Child 0 is the first visible item.
 * Scroll states are those of AbsListView: 0 idle, 1 touch scroll.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(HorizontalListView view, int scrollState);

		void onScroll(HorizontalListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	private ListAdapter adapter;
	private OnScrollListener scrollListener;
	private final List<View> recycled = new ArrayList<View>();
	/**
	 * pendingSelection of −1 means none. first is the adapter position of child 0 after the last
	 * layout.
	 */
	private int scrollX, itemWidth, pendingSelection = -1, first;
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		recycled.clear();
		// Clearing itemWidth makes the next layout measure item 0 of the new adapter again.
		itemWidth = 0;
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position is the first visible one. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		// Before the view has a width, the position waits for onLayout. The result is clamped, so
		// an item near the end may not end up first.
		if (getWidth() > 0) {
			layoutChildren();
		} else {
			requestLayout();
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		return first;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	private View obtain(int position) {
		View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		// The last recycled view is passed to the adapter as convertView, so getView can rebind it
		// instead of inflating a new one.
		return measured(adapter.getView(position, convert, this));
	}

	private View measured(View child) {
		// Width is unbounded so the item reports its natural width, while height is forced to this
		// view's height.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	/** Children that stay visible keep their view, as in ListView; the others are rebound. */
	private void layoutChildren() {
		if (adapter == null || getWidth() == 0) {
			return;
		}
		int count = adapter.getCount();
		View[] active = new View[getChildCount()];
		for (int i = 0; i < active.length; i++) {
			active[i] = getChildAt(i);
		}
		int oldFirst = first;
		removeAllViewsInLayout();
		// Widths of items other than item 0 are ignored. Math.max keeps itemWidth at least 1, so
		// the divisions below never divide by zero. The measured view goes to recycled so the loop
		// can bind it again.
		if (itemWidth == 0 && count > 0) {
			View child = obtain(0);
			itemWidth = Math.max(1, child.getMeasuredWidth());
			recycled.add(child);
		}
		if (pendingSelection >= 0) {
			scrollX = pendingSelection * itemWidth;
			pendingSelection = -1;
		}
		// Clamps to the range where the last item's right edge meets the view's right edge. If all
		// items fit, the upper bound is negative and scrollX becomes 0.
		scrollX = Math.max(0, Math.min(scrollX, count * itemWidth - getWidth()));
		first = count == 0 ? 0 : scrollX / itemWidth;
		int offset = scrollX - first * itemWidth;
		// Example: width 300, itemWidth 100 and scrollX 250 give first 2, offset 50 and last 2 +
		// 449/100 = 6, so items 2 to 5 are laid out at x = −50, 50, 150 and 250.
		int last = count == 0 ? 0 : Math.min(count, first + (getWidth() + offset + itemWidth - 1) / itemWidth);
		for (int i = 0; i < active.length; i++) {
			// Old child i showed position oldFirst + i, and those now outside first..last go back
			// to recycled.
			if (oldFirst + i < first || oldFirst + i >= last) {
				recycled.add(active[i]);
				active[i] = null;
			}
		}
		for (int position = first; position < last; position++) {
			int k = position - oldFirst;
			// A still-visible child is reused without calling getView, so adapter changes appear
			// only on views that get rebound.
			View child = k >= 0 && k < active.length && active[k] != null ? measured(active[k]) : obtain(position);
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams()
					: generateDefaultLayoutParams(), true);
			int x = (position - first) * itemWidth - offset;
			child.layout(x, 0, x + itemWidth, getHeight());
		}
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScroll(this, first, getChildCount(), count);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				// Once the move passes touch slop, the parent is asked not to intercept the rest
				// of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
			}
			if (dragging) {
				// Moving the finger left makes x smaller and scrollX larger, bringing later items
				// in. There is no fling, so scrolling stops when the finger lifts.
				scrollX += (int) (lastX - x);
				lastX = x;
				layoutChildren();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child i shows position first + i, matching the order in which
						// layoutChildren added the children.
						performItemClick(child, first + i, adapter.getItemId(first + i));
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
