/*
 * Month grid view built from 42 CalendarViewItem cells in six horizontal rows. init builds the
 * cells once and opens the current month. showCalendar, lastMonth and nextMonth change the month
 * and redraw; addMarks, setCalendarDayBgColor and removeAllBgColor change the two background maps
 * and redraw. drawDays recomputes each cell's date string, text, background and color from those
 * maps, and clicks report the cell's current date.
 */
package app.norrivia.com.norrivia.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.utils.ResKit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历：一个月六行七列 CalendarViewItem，周日在第一列，前后月的日子补满首尾两行。
 */
public class KCalendar extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLS = 7;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private CalendarViewItem[][] items = new CalendarViewItem[ROWS][COLS];
	/**
	 * Rewritten by every drawDays, so a click reports the date the cell shows at that moment.
	 */
	private String[][] dates = new String[ROWS][COLS];// 每格的日期 yyyy-MM-dd
	private int calendarYear;
	private int calendarMonth;// 1-12
	/**
	 * Set once at construction and used by drawDays to find today's cell.
	 */
	private Date thisday = new Date();
	/**
	 * Keys must be exact "yyyy-MM-dd" strings to match the cells; "2016-3-5" would never match.
	 */
	private Map<String, Integer> marks = new HashMap<String, Integer>();// 有计划的日子
	private Map<String, Integer> dayBgs = new HashMap<String, Integer>();// 选中的日子

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context) {
		super(context);
		init(context);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(HORIZONTAL);
			for (int col = 0; col < COLS; col++) {
				CalendarViewItem item = new CalendarViewItem(context);
				// Copies of row and col, since the click listener needs final values.
				final int r = row;
				final int c = col;
				item.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				// Zero width with weight 1 splits each row evenly across the seven cells.
				line.addView(item, new LayoutParams(0, ResKit.dp2Px(40), 1));
				items[row][col] = item;
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;
		// Draws the current month without calling the date-changed listener, which is not set yet.
		drawDays();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public Date getThisday() {
		return thisday;
	}

	/** 显示 year 年 month 月（1-12）。 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		drawDays();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			// January steps back to December of the previous year; nextMonth mirrors this for
			// December.
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/** 给这些日子（yyyy-MM-dd）加上背景 resId，翻月后仍在。 */
	public void addMarks(List<String> days, int resId) {
		for (String day : days) {
			// A day that is already marked takes the new resId.
			marks.put(day, resId);
		}
		drawDays();
	}

	/** 给一天（yyyy-MM-dd）加上选中背景 resId。 */
	public void setCalendarDayBgColor(String day, int resId) {
		dayBgs.put(day, resId);
		drawDays();
	}

	/** 去掉所有选中背景，标记留着。 */
	public void removeAllBgColor() {
		dayBgs.clear();
		drawDays();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	/**
	 * Fills the grid from the Sunday on or before the 1st. Chosen backgrounds win over marks;
	 * today without either gets the dangtian ring. Days of other months are gray.
	 */
	private void drawDays() {
		String today = format.format(thisday);
		Calendar day = Calendar.getInstance();
		// clear zeroes the time fields, so only the date set here matters.
		day.clear();
		day.set(calendarYear, calendarMonth - 1, 1);
		// Steps back to Sunday: for March 2016 the 1st is a Tuesday (3), so it moves -2 to 28
		// February and the 42 cells run to 9 April; when the 1st is a Sunday it stays put.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = format.format(day.getTime());
				dates[row][col] = date;
				CalendarViewItem item = items[row][col];
				item.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				Integer bg = dayBgs.get(date);
				if (bg == null) {
					bg = marks.get(date);
				}
				if (bg == null && date.equals(today)) {
					bg = R.mipmap.dangtian;
				}
				item.setBackground(bg == null ? 0 : bg);
				// Days of other months stay gray even when marked; current-month days with a
				// chosen or marked background are white, and the rest, including today's ring, are
				// dark.
				if (day.get(Calendar.MONTH) != calendarMonth - 1) {
					item.setTextColor(getResources().getColor(R.color.text_gray));
				} else if (bg != null && bg != R.mipmap.dangtian) {
					item.setTextColor(getResources().getColor(R.color.white));
				} else {
					item.setTextColor(getResources().getColor(R.color.text_dark));
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}
}
