/*
 * Draws the month held in month, always set to its first day in GMT+8, as a grid whose cell for
 * day d is firstColumn() + d − 1, counted row by row from Sunday. Dates passed in are turned into
 * keys by parsing and reformatting them with the same format and zone, so marks and the background
 * day match the keys onDraw builds for each cell. A touch ends either as a swipe, which moves
 * month by one and notifies the date listener, or as a tap, which maps back to a cell and reports
 * its day.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Month grid, 6 rows of 7 days from Sunday. Days are keyed "yyyy-MM-dd". A day carries up to two
 * marks drawn under its number; one day at a time carries a background. Swiping left or right
 * shows the next or previous month.
 */
@SuppressLint("SimpleDateFormat")
public class KCalendar extends View {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/** month counts from 1 */
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * The constructor gives this format month's time zone, so a key made from a parsed date and
	 * one made from a cell agree.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private final Calendar month = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
	/**
	 * One entry per key. addMark on the same day replaces both marks, and nothing in this class
	 * removes a mark.
	 */
	private final Map<String, int[]> marks = new HashMap<String, int[]>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Only one day at a time has a background. A null bgDay, left by an unparseable date, matches
	 * no cell.
	 */
	private String bgDay;
	private int bgRes, bgTextColor;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;
	private float downX, downY;
	private final int touchSlop;

	public KCalendar(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		sdf.setTimeZone(month.getTimeZone());
		paint.setTextAlign(Paint.Align.CENTER);
		showCalendar();
	}

	/** Shows the current month. */
	public void showCalendar() {
		// Unlike a swipe, this does not notify the date listener.
		month.setTimeInMillis(System.currentTimeMillis());
		month.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	/** Marks a day with up to two drawables; 0 leaves a place empty. */
	public void addMark(String date, int drawableA, int drawableB) {
		String key = key(date);
		if (key != null) {
			marks.put(key, new int[] { drawableA, drawableB });
			invalidate();
		}
	}

	/** Gives a day a background drawable and text colour, taking them from the day that had them. */
	public void setCalendarDayBgColor(String date, int drawableRes, int textColor) {
		bgDay = key(date);
		bgRes = drawableRes;
		bgTextColor = textColor;
		invalidate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	private String key(String date) {
		try {
			// Parsing then formatting pads a day or month written without its leading zero, and a
			// lenient parse rolls an out-of-range day into the next month. Text that does not
			// parse gives null.
			return sdf.format(sdf.parse(date));
		} catch (ParseException e) {
			return null;
		}
	}

	private int firstColumn() {
		// Because month sits on day 1, Sunday gives 0 and Saturday gives 6.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private String dayKey(int day) {
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return sdf.format(c.getTime());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (320 * density);
		}
		// Default height is 40 dp for each of the 6 rows. With no width limit, the width falls
		// back to 320 dp.
		int height = (int) (6 * 40 * density);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(height, heightSize);
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f, cellH = getHeight() / 6f;
		float size = Math.min(cellW, cellH);
		paint.setTextSize(size * 0.4f);
		// Six rows always suffice, because the last cell index is at most 6 + 31 − 1 = 36, which
		// is in row 5.
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int start = firstColumn();
		for (int day = 1; day <= days; day++) {
			int cell = start + day - 1;
			// Example: a month starting on Wednesday has start 3, so day 10 is cell 12, in row 1
			// and column 5.
			float cx = (cell % 7 + 0.5f) * cellW, cy = (cell / 7 + 0.5f) * cellH;
			String key = dayKey(day);
			paint.setColor(Color.BLACK);
			if (key.equals(bgDay) && bgRes != 0) {
				draw(canvas, bgRes, cx, cy, size * 0.36f);
				paint.setColor(bgTextColor);
			}
			// Subtracting half of descent + ascent centres the digits vertically on cy.
			canvas.drawText(String.valueOf(day), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
			int[] mark = marks.get(key);
			if (mark != null) {
				// Marks are squares of half-size 0.06 of the cell size, placed 2r left and right
				// of the centre, just below the number.
				float r = size * 0.06f, my = cy + size * 0.41f;
				if (mark[0] != 0) {
					draw(canvas, mark[0], cx - 2 * r, my, r);
				}
				if (mark[1] != 0) {
					draw(canvas, mark[1], cx + 2 * r, my, r);
				}
			}
		}
	}

	private void draw(Canvas canvas, int res, float cx, float cy, float r) {
		Drawable drawable = getResources().getDrawable(res);
		drawable.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX, dy = event.getY() - downY;
			// A swipe must travel more than one cell width and more across than down. Leftward (dx
			// < 0) goes to the next month.
			if (Math.abs(dx) > getWidth() / 7f && Math.abs(dx) > Math.abs(dy)) {
				month.add(Calendar.MONTH, dx < 0 ? 1 : -1);
				invalidate();
				if (dateChangedListener != null) {
					dateChangedListener.onCalendarDateChanged(month.get(Calendar.YEAR),
							month.get(Calendar.MONTH) + 1);
				}
			} else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop && clickListener != null) {
				int row = (int) (event.getY() / (getHeight() / 6f));
				int col = (int) (event.getX() / (getWidth() / 7f));
				// Reverses the drawing formula: with start 3, a tap on row 1, column 5 gives 7 + 5
				// − 3 + 1 = 10.
				int day = row * 7 + col - firstColumn() + 1;
				// Taps on the empty cells before day 1 or after the last day fall outside 1..days
				// and are ignored.
				if (row < 6 && col < 7 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					clickListener.onCalendarClick(row, col, dayKey(day));
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
