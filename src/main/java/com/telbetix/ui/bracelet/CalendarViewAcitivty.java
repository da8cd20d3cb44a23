/*
 * Builds a month calendar in code: a header of seven weekday labels above a 6×7 grid of DayCell
 * views, each cell a seventh of the screen width plus one pixel. refreshMonth records the month
 * being shown, writes the title and moves the static monthCalendar back to the first cell of the
 * grid. bindDays then walks 42 days from that cell and gives each cell its date and its today,
 * holiday, selected and reminder flags. The listener and thread classes all receive this activity,
 * and the static colours are loaded from resources at the end of onCreate.
 */
package com.telbetix.ui.bracelet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetix.app.SmtekApplication;
import com.telbetix.calendarview.DayCell;
import com.telbetix.calendarview.OnDayClickListener;
import com.telbetix.calendarview.WeekHeaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class CalendarViewAcitivty extends Activity {
	/**
	 * Static, so it outlives this activity; after refreshMonth it holds the first cell of the
	 * grid, not the first of the month.
	 */
	public static Calendar monthCalendar = Calendar.getInstance();
	/**
	 * All the static colours stay 0 until the end of onCreate assigns them.
	 */
	public static int weekBgColor = 0;
	public static int dayBgColor = 0;
	public static int holidayBgColor = 0;
	public static int unPresentMonthFontColor = 0;
	public static int presentMonthFontColor = 0;
	public static int todayBgColor = 0;
	public static int specialReminderColor = 0;
	public static int commonReminderColor = 0;
	public static int weekFontColor = 0;
	private LinearLayout monthContainer = null;
	/**
	 * DayCell views in row-major order; entry i shows the day i days after monthCalendar, and
	 * onCreate fills 42 of them.
	 */
	private ArrayList dayCells = new ArrayList();
	Calendar todayCal = Calendar.getInstance();
	/**
	 * Scratch calendar that bindDays advances, so that monthCalendar itself does not move.
	 */
	private Calendar cursorCal = Calendar.getInstance();
	/**
	 * Starts at the current time, so the selected day is today unless something sets it; 0 ms
	 * counts as no selection.
	 */
	Calendar selectedCal = Calendar.getInstance();
	/**
	 * The displayed month, 0-based, passed to every cell together with the cell's own month.
	 */
	int currentMonth = 0;
	int currentYear = 0;
	/**
	 * Only MONDAY and SUNDAY are handled by the offset and header code.
	 */
	private int firstDayOfWeek = Calendar.MONDAY;
	private int screenWidth = 0;
	private int cellSize = 0;
	TextView titleView = null;
	LinearLayout prevButton = null;
	LinearLayout nextButton = null;
	TextView emptyHint = null;
	LinearLayout rootLayout = null;
	LinearLayout scrollContent = null;
	/**
	 * reminderMap maps a cell index to an index in reminders, and reminderFlags is indexed by
	 * cell, so it needs at least 42 entries once it is set.
	 */
	ArrayList reminders = null;
	Hashtable reminderMap = new Hashtable();
	Boolean reminderFlags[] = null;
	Calendar gridStart = null;
	Calendar gridEnd = null;
	int selectedIndex = -1;
	String searchKeyword = "";
	/**
	 * Used for the title only when the language is 1.
	 */
	private String[] monthNames = { "Jan.", "Feb.", "Mar.", "Apr.", "May", "June",
			"July", "Aug.", "Sept.", "Oct.", "Nov.", "Dec." };
	private OnDayClickListener dayClickListener = new CalendarDateSelectListener(
			this);

	// Whole days from the second date to the first, ignoring the time of day
	static int daysBetween(Calendar first, Calendar second) {
		// Works on clones so the callers' calendars keep their time of day.
		Calendar firstDay = (Calendar) first.clone();
		Calendar secondDay = (Calendar) second.clone();
		clearTime(firstDay);
		clearTime(secondDay);
		// Rounding absorbs a one-hour daylight-saving shift: 23 hours gives 0.958 days, which
		// rounds to 1.
		return (int) Math.round((firstDay.getTimeInMillis() - secondDay
				.getTimeInMillis()) / 86400000.0);
	}

	/**
	 * A full-width, wrap-height row; it serves for the grid rows, the header row, the month
	 * container and the scroll content.
	 */
	private LinearLayout newRow(int orientation) {
		LinearLayout monthTable = new LinearLayout(this);
		monthTable.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		monthTable.setOrientation(orientation);
		return monthTable;
	}

	/**
	 * Adds 41 days, because the 42nd cell is the last one shown.
	 */
	public static Calendar getGridEnd(Calendar gridStart) {
		Calendar end = Calendar.getInstance();
		end = (Calendar) gridStart.clone();
		end.add(Calendar.DATE, 41);
		return end;
	}

	// Updates the title and moves monthCalendar back to the first cell of the grid
	final void refreshMonth() {
		// The month and year are captured before the calendar is moved into the previous month.
		currentMonth = monthCalendar.get(Calendar.MONTH);
		currentYear = monthCalendar.get(Calendar.YEAR);
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
		monthCalendar.set(Calendar.MINUTE, 0);
		monthCalendar.set(Calendar.SECOND, 0);

		String value = this.getString(R.string.YearMonth);
		// Language 0 fills the title with the year and the 1-based month number, and language 1
		// fills it with the year and the month abbreviation; any other value leaves the title
		// unchanged.
		if (SmtekApplication.instance.language == 0) {
			value = String.format(value,
					String.valueOf(monthCalendar.get(Calendar.YEAR)),
					String.valueOf(monthCalendar.get(Calendar.MONTH) + 1));
			titleView.setText(value);
		} else if (SmtekApplication.instance.language == 1) {
			value = String.format(value, monthCalendar.get(Calendar.YEAR),
					monthNames[monthCalendar.get(Calendar.MONTH)]);
			titleView.setText(value);
		}

		int dayOfWeek = 0;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives Monday 0 through
		// Saturday 5, and Sunday's -1 becomes 6. If the first of the month is a Wednesday (4), the
		// offset is 2 and the grid starts on the Monday before it.
		if (firstDayOfWeek == Calendar.MONDAY) {
			dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 2;
			if (dayOfWeek < 0) {
				dayOfWeek = 6;
			}
		}
		// For a Sunday start the offset runs from 0 to 6 and never goes negative.
		if (firstDayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayOfWeek < 0) {
				dayOfWeek = 6;
			}
		}
		monthCalendar.add(Calendar.DATE, -dayOfWeek);
	}

	/**
	 * Returns the cell of the selected day if that day falls in the 42 shown, and null otherwise.
	 */
	final DayCell bindDays() {
		DayCell dayC = null;
		boolean hasDate = false;
		if (selectedCal.getTimeInMillis() != 0)
			hasDate = true;
		int selectedYear = selectedCal.get(Calendar.YEAR);
		int selectedMonth = selectedCal.get(Calendar.MONTH);
		int selectedDay = selectedCal.get(Calendar.DATE);
		// Starts from the first cell's date, so cell 7 becomes the first day of the second row.
		cursorCal.setTimeInMillis(monthCalendar.getTimeInMillis());
		for (int i = 0; i < dayCells.size(); i++) {
			int year = cursorCal.get(Calendar.YEAR);
			int month = cursorCal.get(Calendar.MONTH);
			int date = cursorCal.get(Calendar.DATE);
			int dayOfWeek = cursorCal.get(Calendar.DAY_OF_WEEK);
			DayCell dayCell = (DayCell) dayCells.get(i);
			boolean isToday = false;
			boolean isHoliday = false;
			boolean isSelectedDay = false;
			if ((todayCal.get(Calendar.YEAR) == year)
					&& (todayCal.get(Calendar.MONTH) == month)
					&& (todayCal.get(Calendar.DATE) == date))
				isToday = true;
			// Weekends and 1 January count as holidays.
			if ((dayOfWeek == Calendar.SATURDAY)
					|| (dayOfWeek == Calendar.SUNDAY))
				isHoliday = true;
			if ((month == Calendar.JANUARY) && (date == 1)) {
				isHoliday = true;
			}
			if ((hasDate) && (selectedDay == date)
					&& (selectedMonth == month) && (selectedYear == year))
				isSelectedDay = true;
			else {
				isSelectedDay = false;
			}
			dayCell.setSelected(isSelectedDay);
			if (isSelectedDay)
				dayC = dayCell;
			boolean hasReminder = false;
			// A cell gets a reminder only when its flag is set, the map has its index, and that
			// reminder's text contains searchKeyword.
			if (reminderFlags != null)
				if (reminderFlags[i] && (reminderMap != null)
						&& (reminderMap.containsKey(i))) {
					String lowerRemind = (String) reminders.get(((Integer) reminderMap
							.get(i)).intValue());
					if (lowerRemind.contains(searchKeyword)) {
						hasReminder = true;
					}
				}
			dayCell.setData(year, month, date, Boolean.valueOf(isToday),
					Boolean.valueOf(isHoliday), currentMonth, hasReminder);
			cursorCal.add(Calendar.DATE, 1);
		}
		// Redraws the grid after the cells have changed.
		monthContainer.invalidate();
		return dayC;
	}

	/**
	 * Zeroes every time field, so two calendars on the same day give equal milliseconds.
	 */
	static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// On a 480 px wide screen, 480/7 = 68, plus 1 gives 69, so the seven cells span 483 px.
		cellSize = screenWidth / 7 + 1;
		rootLayout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.calendar_view, null);
		this.setContentView(rootLayout);
		titleView = (TextView) this.findViewById(R.id.calendar_Top_Date);
		prevButton = (LinearLayout) this
				.findViewById(R.id.calendar_btn_pre_month);
		nextButton = (LinearLayout) this
				.findViewById(R.id.calendar_btn_next_month);
		prevButton.setOnClickListener(new CalendarPrevMonthListener(this));
		nextButton.setOnClickListener(new CalendarNextMonthListener(this));
		todayCal.setTimeInMillis(System.currentTimeMillis());
		todayCal.setFirstDayOfWeek(this.firstDayOfWeek);
		// Opens on the current month when there is no selection, and on the selected day's month
		// otherwise.
		if (selectedCal.getTimeInMillis() == 0) {
			monthCalendar.setTimeInMillis(System.currentTimeMillis());
			monthCalendar.setFirstDayOfWeek(this.firstDayOfWeek);
		} else {
			monthCalendar.setTimeInMillis(selectedCal.getTimeInMillis());
			monthCalendar.setFirstDayOfWeek(this.firstDayOfWeek);
		}
		// Must run after titleView is found and before bindDays, which counts from the grid start
		// that it sets.
		refreshMonth();
		LinearLayout monthRoot = newRow(LinearLayout.VERTICAL);
		monthContainer = monthRoot;
		monthRoot.setBackgroundColor(Color.argb(255, 105, 105, 103));
		LinearLayout weekTable = newRow(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			WeekHeaderView weekView = new WeekHeaderView(this, cellSize);
			int weekIndex = -1;
			// For a Monday start, i=0 gives 2 (Monday) through i=5 giving 7 (Saturday), and i=6
			// gives 8, which wraps to 1 (Sunday).
			if (firstDayOfWeek == Calendar.MONDAY) {
				weekIndex = i + 2;
				if (weekIndex > 7) {
					weekIndex = 1;
				}
			}
			if (firstDayOfWeek == Calendar.SUNDAY) {
				weekIndex = i + 1;
			}
			weekView.setDayIndex(weekIndex);
			weekTable.addView(weekView);
		}
		monthRoot.addView(weekTable);
		dayCells.clear();
		// Six rows of seven give 42 cells, which is enough for a 31-day month that starts in the
		// last column (6 + 31 = 37).
		for (int i = 0; i < 6; i++) {
			LinearLayout row = newRow(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 7; j++) {
				DayCell dc = new DayCell(this, cellSize, cellSize);
				dc.setOnDayClickListener(dayClickListener);
				dayCells.add(dc);
				row.addView(dc);
			}
			monthRoot.addView(row);
		}
		rootLayout.addView(monthRoot);
		// Moves focus to the selected day's cell when it is in the grid.
		DayCell scrollTo = bindDays();
		if (scrollTo != null) {
			scrollTo.requestFocus();
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ScrollView scrollView = new ScrollView(this);
		scrollContent = newRow(LinearLayout.VERTICAL);
		scrollContent.setPadding(5, 2, 0, 0);
		// Added hidden, as the only child of the scroll area.
		emptyHint = new TextView(this);
		rootLayout.setBackgroundColor(Color.WHITE);
		emptyHint.setTextColor(Color.BLACK);
		emptyHint.setTextSize(18);
		emptyHint.setVisibility(View.GONE);
		scrollContent.addView(emptyHint);

		// Computes a Monday-start grid for the real current month, independently of monthCalendar,
		// and sets gridStart and gridEnd 41 days apart before the init thread starts.
		Calendar mGridStart = Calendar.getInstance();
		Calendar mTodayCal = Calendar.getInstance();
		mGridStart.set(Calendar.DAY_OF_MONTH, 1);
		mGridStart.set(Calendar.HOUR_OF_DAY, 0);
		mGridStart.set(Calendar.MINUTE, 0);
		mGridStart.set(Calendar.SECOND, 0);
		mGridStart.setFirstDayOfWeek(Calendar.MONDAY);
		int dayOfWeek = mGridStart.get(Calendar.DAY_OF_WEEK) - 2;
		if (dayOfWeek < 0) {
			dayOfWeek = 6;
		}
		mGridStart.add(Calendar.DATE, -dayOfWeek);
		gridStart = mGridStart;
		mTodayCal.set(Calendar.HOUR_OF_DAY, 0);
		mTodayCal.set(Calendar.MINUTE, 0);
		mTodayCal.set(Calendar.SECOND, 0);
		mTodayCal.setFirstDayOfWeek(Calendar.MONDAY);
		// Replaces the todayCal set earlier with the same day at 0:00:00; bindDays has already run
		// with the earlier one.
		todayCal = mTodayCal;
		gridEnd = getGridEnd(gridStart);
		scrollView.addView(scrollContent, params);
		rootLayout.addView(scrollView);
		// The thread is started before the static colours below are loaded.
		new CalendarInitThread(this).start();

		// Loaded into the static fields that other classes can read without holding this activity.
		weekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		dayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);
		holidayBgColor = getResources()
				.getColor(R.color.isHoliday_BgColor);
		unPresentMonthFontColor = getResources().getColor(
				R.color.unPresentMonth_FontColor);
		presentMonthFontColor = getResources().getColor(
				R.color.isPresentMonth_FontColor);
		todayBgColor = getResources()
				.getColor(R.color.isToday_BgColor);
		specialReminderColor = getResources().getColor(
				R.color.specialReminder);
		commonReminderColor = getResources()
				.getColor(R.color.commonReminder);
		weekFontColor = getResources().getColor(
				R.color.Calendar_WeekFontColor);
	}
}
