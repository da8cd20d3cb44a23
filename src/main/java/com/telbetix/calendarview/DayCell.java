/*
 * A single day square in a calendar grid. setData stores its date and display flags, and onDraw
 * reads those fields together with the pressed, focused and selected state to paint a background,
 * an optional corner triangle and the day number. The colors come from static fields on
 * CalendarViewAcitivty. Taps and D-pad center or Enter presses are all reported through the one
 * OnDayClickListener.
 */
package com.telbetix.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.telbetix.ui.bracelet.CalendarViewAcitivty;

import java.util.Calendar;

public final class DayCell extends View
{
	/**
	 * Static, so changing it alters the press fade of every cell.
	 */
	public static int animDuration = 100; // 毫秒

	private OnDayClickListener listener = null;
	private Paint paint = new Paint();
	private RectF bounds = new RectF();
	private String text = "";
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private boolean selected = false;
	private boolean inMonth = false;
	private boolean marked = false;
	private boolean pressed = false;
	private boolean flagged = false;
	private boolean cornerMark = false;

	public DayCell(Context context, int width, int height)
	{
		super(context);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	private void notifyClick()
	{
		if (listener != null)
		{
			listener.onDayClick(this);
		}
	}

	/**
	 * clear() zeroes the time fields, so the result is midnight of that day; month goes straight
	 * into Calendar.MONTH, so 0 means January.
	 */
	public final Calendar getDate()
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal;
	}
	/**
	 * inMonth is true only when month equals currentMonth, which greys out days from neighbouring
	 * months. marked and flagged are unboxed, so a null argument throws NullPointerException.
	 */
	public final void setData(final int year, final int month, final int day,
			Boolean marked, Boolean flagged, final int currentMonth,
			final boolean cornerMark)
	{

		this.year = year;
		this.month = month;
		this.day = day;
		this.text = Integer.toString(this.day);
		this.inMonth = this.month == currentMonth;
		this.marked = marked;
		this.flagged = flagged;
		this.cornerMark = cornerMark;
	}

	public final void setOnDayClickListener(OnDayClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		bounds.set(0, 0, this.getWidth(), this.getHeight());
		// The one-pixel inset leaves a gap around each cell, so neighbouring cells show grid lines
		// between them.
		bounds.inset(1, 1);

		boolean focus = this.isFocused() || pressed;
		LinearGradient bg = null;
		if (!selected && !focus)
		{
			paint.setColor(marked?CalendarViewAcitivty.todayBgColor:CalendarViewAcitivty.dayBgColor);
			canvas.drawRect(bounds, paint);
		} else
		{
			// 获得焦点或选中时绘制纯色背景
			if (focus)
			{
				// Focus, pressure and selection share one solid fill, drawn as a two-stop gradient
				// of a single color. The shader is cleared afterwards so later fills use plain
				// colors.
				bg = new LinearGradient(bounds.left, 0, bounds.right, 0,
						0xFF0257AA,0xFF0257AA,
						Shader.TileMode.CLAMP);
			}

			if (selected)
			{
				bg = new LinearGradient(bounds.left, 0, bounds.right, 0,
						0xFF0257AA, 0xFF0257AA,
						Shader.TileMode.CLAMP);
			}

			if (bg != null)
			{
				paint.setShader(bg);
				canvas.drawRect(bounds, paint);
			}
			paint.setShader(null);
		}

		// 右上角绘制角标
		if (cornerMark == true)
		{
			int color = CalendarViewAcitivty.specialReminderColor;
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(color);
			Path path = new Path();
			// The triangle's two legs run along the top and right edges, each a quarter of the
			// width long: an 80-pixel cell, 78 after the inset, gets legs of 19.5.
			path.moveTo(bounds.right - bounds.width() / 4, bounds.top);
			path.lineTo(bounds.right,bounds.top);
			path.lineTo(bounds.right, bounds.top + bounds.width() / 4);
			path.lineTo(bounds.right - bounds.width() / 4, bounds.top);
			path.close();
			canvas.drawPath(path, paint);
		}
		// 绘制日期数字
		paint.setTypeface(null);
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setFakeBoldText(true);
		paint.setTextSize(28);
		paint.setColor(CalendarViewAcitivty.presentMonthFontColor);
		paint.setUnderlineText(false);
		if (inMonth == false)
		{
			paint.setColor(CalendarViewAcitivty.unPresentMonthFontColor);
		}
		// 标记的日期画下划线
		if (marked)
		{
			paint.setUnderlineText(true);
			paint.setColor(0xFFFFFFFF);
		}
		// The text is centered horizontally. textY puts the baseline where the ascent-to-descent
		// box sits midway in the view's height, less the font's bottom metric.
		int textX = (int) bounds.left + (((int) bounds.width()) >> 1)
				- (((int) paint.measureText(text)) >> 1);
		int textY = (int) (this.getHeight()
				- (this.getHeight() - (int) (-paint.ascent() + paint
						.descent())) / 2 - paint.getFontMetrics().bottom);
		canvas.drawText(text, textX, textY, paint);
		// 取消下划线绘制
		paint.setUnderlineText(false);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean r = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER)
		{
			// The click is reported whatever super returned.
			notifyClick();
		}
		return r;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		// Returning true on ACTION_DOWN is what makes the view receive the later UP or CANCEL for
		// the same gesture. The fade runs from half to full opacity.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			pressed = true;
			this.invalidate();
			AlphaAnimation anim = new AlphaAnimation(0.5f, 1F);
			anim.setDuration(animDuration);
			anim.startNow();
			this.startAnimation(anim);
			handled = true;
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			pressed = false;
			this.invalidate();
			handled = true;
		}
		// Only UP reports a click; CANCEL just clears the pressed highlight.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			pressed = false;
			this.invalidate();
			notifyClick();
			handled = true;
		}
		return handled;
	}

	@Override
	public final void setSelected(boolean sel)
	{
		// The cell redraws only when the value actually changes.
		if (selected != sel)
		{
			selected = sel;
			this.invalidate();
		}
	}
}
