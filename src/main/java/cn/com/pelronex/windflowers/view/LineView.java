/*
 * Draws a line chart sized to its labels: onMeasure adds one step of width per bottom label,
 * onDraw scales every series against one shared maximum, and a tap selects the nearest label
 * index. Data arrives as text and is parsed once in setDataList; both list setters clear the
 * selection and re-measure. The shared paint is reset for each drawing phase, so the order of
 * steps in onDraw matters.
 */
package cn.com.pelronex.windflowers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;

import java.util.ArrayList;

/**
 * Line chart: one x step per bottom label, one or two series of numbers given as text. The chart
 * is as wide as its labels need, for a HorizontalScrollView; once laid out after
 * setGetPositionDelegate, the delegate gets the x of the last point so the caller can scroll to it.
 */
public class LineView extends View {
	private static final int[] COLORS = { 0xFFF06292, 0xFF42A5F5 };
	private final float dp = getResources().getDisplayMetrics().density;
	/**
	 * Sizes are in dp converted once to pixels; at density 2 a step is 88 px and a side margin 48
	 * px.
	 */
	private final float step = 44 * dp, side = 24 * dp, top = 28 * dp, bottom = 28 * dp;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<float[]> dataList = new ArrayList<float[]>();
	private boolean drawDotLine;
	/** 1 every value, 2 the highest and lowest of each series, 3 none; a tapped point always shows. */
	private int showPopup = 3;
	/**
	 * Tapped label index, or -1 for none; it is highlighted in every series.
	 */
	private int selected = -1;
	private GetPositionDelegate delegate;
	private boolean report;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(11 * dp);
	}

	public void setDrawDotLine(boolean drawDotLine) {
		this.drawDotLine = drawDotLine;
		invalidate();
	}

	public void setShowPopup(int showPopup) {
		this.showPopup = showPopup;
		invalidate();
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		selected = -1;
		requestLayout();
		invalidate();
	}

	public void setDataList(ArrayList<ArrayList<String>> dataLists) {
		dataList = new ArrayList<float[]>();
		for (ArrayList<String> texts : dataLists) {
			float[] values = new float[texts.size()];
			for (int i = 0; i < values.length; i++) {
				try {
					// A blank, non-numeric or null entry is plotted as 0.
					values[i] = Float.parseFloat(texts.get(i).trim());
				} catch (RuntimeException e) {
					values[i] = 0;
				}
			}
			dataList.add(values);
		}
		selected = -1;
		requestLayout();
		invalidate();
	}

	public void setGetPositionDelegate(GetPositionDelegate delegate) {
		this.delegate = delegate;
		report = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five labels at density 2 give 2 × 48 + 4 × 88 = 448 px; with no labels only the two
		// margins remain.
		int width = (int) (side * 2 + step * Math.max(0, bottomTextList.size() - 1));
		// Without a height limit the chart takes 240 dp.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (240 * dp)
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int t, int right, int b) {
		super.onLayout(changed, left, t, right, b);
		if (report && delegate != null && bottomTextList.size() > 0) {
			// Cleared before posting so later layouts do not report again; while there are no
			// labels the report waits. The x is posted so the delegate runs after this layout
			// pass.
			report = false;
			final int x = (int) x(bottomTextList.size() - 1);
			post(new Runnable() {
				@Override
				public void run() {
					delegate.getnum(x);
				}
			});
		}
	}

	private float x(int i) {
		return side + i * step;
	}

	private float max() {
		float max = 0;
		for (float[] values : dataList) {
			for (float v : values) {
				max = Math.max(max, v);
			}
		}
		// A peak of 50 scales to 55, keeping the top point below the top margin; without positive
		// values the scale is 1, avoiding a division by zero.
		return max <= 0 ? 1 : max * 1.1f;
	}

	private float y(float value, float max) {
		// Value 0 maps to the bottom of the plot area and max to its top; negative values fall
		// below that baseline.
		return top + (getHeight() - top - bottom) * (1 - value / max);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = bottomTextList.size();
		float max = max(), base = y(0, max);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp);
		paint.setColor(Color.LTGRAY);
		for (int g = 0; g <= 4; g++) {
			float gy = top + (base - top) * g / 4;
			canvas.drawLine(0, gy, getWidth(), gy, paint);
		}
		if (drawDotLine) {
			paint.setPathEffect(new DashPathEffect(new float[] { 4 * dp, 4 * dp }, 0));
			for (int i = 0; i < n; i++) {
				canvas.drawLine(x(i), top, x(i), base, paint);
			}
			paint.setPathEffect(null);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		for (int i = 0; i < n; i++) {
			canvas.drawText(bottomTextList.get(i), x(i), getHeight() - bottom / 3, paint);
		}
		for (int s = 0; s < dataList.size(); s++) {
			float[] values = dataList.get(s);
			// Values past the last label are not drawn.
			int count = Math.min(n, values.length);
			paint.setColor(COLORS[s % COLORS.length]);
			paint.setStrokeWidth(2 * dp);
			for (int i = 1; i < count; i++) {
				canvas.drawLine(x(i - 1), y(values[i - 1], max), x(i), y(values[i], max), paint);
			}
			int high = 0, low = 0;
			for (int i = 0; i < count; i++) {
				canvas.drawCircle(x(i), y(values[i], max), 3 * dp, paint);
				// Strict comparisons keep the first index on ties.
				if (values[i] > values[high]) high = i;
				if (values[i] < values[low]) low = i;
			}
			for (int i = 0; i < count; i++) {
				if (i == selected || showPopup == 1 || (showPopup == 2 && (i == high || i == low))) {
					drawPopup(canvas, values[i], x(i), y(values[i], max), COLORS[s % COLORS.length]);
				}
			}
		}
	}

	private void drawPopup(Canvas canvas, float value, float px, float py, int color) {
		// 36.0 shows as "36", while 36.5 stays "36.5".
		String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
		float w = paint.measureText(text) / 2 + 4 * dp;
		RectF r = new RectF(px - w, py - 22 * dp, px + w, py - 6 * dp);
		paint.setColor(color);
		canvas.drawRoundRect(r, 3 * dp, 3 * dp, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, px, r.bottom - 4 * dp, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && bottomTextList.size() > 0) {
			// At density 2 a tap at x = 150 gives (150 − 48) / 88 ≈ 1.16, rounded to index 1; taps
			// past either end clamp to the first or last label.
			int i = Math.round((event.getX() - side) / step);
			selected = Math.max(0, Math.min(bottomTextList.size() - 1, i));
			invalidate();
			performClick();
		}
		// Consuming every event keeps the gesture's later events, including ACTION_UP, coming
		// here.
		return true;
	}

}
