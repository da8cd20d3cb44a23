/*
 * Draws one weekday label of a calendar header, 35 pixels high, on a background in weekBgColor.
 * setDayIndex must set a value from 1 (Sunday) to 7 (Saturday) before drawing, because the default
 * -1 is outside the array. Each draw reloads all seven names from string resources and publishes
 * them to WeekNames.names.
 */
package com.telbetix.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.telbetix.ui.bracelet.CalendarViewAcitivty;
import com.telbetix.ui.bracelet.R;

public final class WeekHeaderView extends View
{
	private Paint paint = new Paint();
	private RectF bounds = new RectF();
	private int dayIndex = -1;
	private Context context;

	public WeekHeaderView(Context context, int width)
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, 35));
		 this.context = context;
	}

	public final void setDayIndex(int index)
	{
		dayIndex = index;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		bounds.set(0, 0, this.getWidth(), this.getHeight());
		bounds.inset(1, 1);
		paint.setColor(CalendarViewAcitivty.weekBgColor);
		canvas.drawRect(bounds, paint);
		paint.setTypeface(null);
		paint.setTextSize(22);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setColor(CalendarViewAcitivty.weekFontColor);

		// 下标1到7依次为周日到周六
		String[] names = new String[10];
		names[1] = context.getString(R.string.Sun);
		names[2] = context.getString(R.string.Mon);
		names[3] = context.getString(R.string.Tue);
		names[4] = context.getString(R.string.Wed);
		names[5] = context.getString(R.string.Thu);
		names[6] = context.getString(R.string.Fri);
		names[7] = context.getString(R.string.Sat);
		// This replaces the shared array on every draw, so the names follow the current locale's
		// resources.
		WeekNames.names = names;
		String s = WeekNames.names[dayIndex];
		int textX = (int) bounds.left + (((int) bounds.width()) >> 1)
				- (((int) paint.measureText(s)) >> 1);
		int textY = (int) (this.getHeight()
				- (this.getHeight() - (int) (-paint.ascent() + paint
						.descent())) / 2 - paint.getFontMetrics().bottom);
		canvas.drawText(s, textX, textY, paint);
	}
}
