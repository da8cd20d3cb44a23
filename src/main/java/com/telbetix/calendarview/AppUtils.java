/*
 * Static helpers for the calendar screens. They parse hex color strings, measure the time between
 * two timestamps, format seconds as hours and minutes, and format the date a given number of days
 * from now.
 */
package com.telbetix.calendarview;

import android.graphics.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AppUtils
{

	/**
	 * Six hex digits are read as RRGGBB (opaque), eight as AARRGGBB with alpha first, so
	 * "80FF0000" gives red at alpha 128. Any other length returns 0, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static int parseColor(String colorStr)
	{
		int result = 0;
		if (colorStr.length() == 6)
		{
			result = Color.rgb(
					Integer.valueOf(colorStr.substring(0, 2), 16).intValue(),
					Integer.valueOf(colorStr.substring(2, 4), 16).intValue(),
					Integer.valueOf(colorStr.substring(4, 6), 16).intValue());
		}
		else
		{
			if (colorStr.length() == 8)
			{
				result = Color.argb(
						Integer.valueOf(colorStr.substring(0, 2), 16)
								.intValue(),
						Integer.valueOf(colorStr.substring(2, 4), 16)
								.intValue(),
						Integer.valueOf(colorStr.substring(4, 6), 16)
								.intValue(),
						Integer.valueOf(colorStr.substring(6, 8), 16)
								.intValue());
			}
		}
		return result;
	}

	// 计算两个字符串形式的时间之间的毫秒数
	public static long elapsedMillis(String endTimeStr, String startTimeStr)
	{
		long elapsedTime = 0;
		try
		{
			// Both strings must match this pattern in the default time zone. If either fails to
			// parse, the trace is printed and 0 is returned; an end before the start gives a
			// negative result.
			SimpleDateFormat tpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = tpl.parse(endTimeStr);
			Date d2 = tpl.parse(startTimeStr);
			elapsedTime = d1.getTime() - d2.getTime();

		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return elapsedTime;
	}

	/**
	 * 将秒数转换为xhy'格式
	 * 
	 * @param totalSeconds 总的秒数
	 * @return 格式化后的字符串
	 */
	public static String formatHours(double totalSeconds)
	{
		String res = "";
		int hours = 0;
		int minutes = 0;
		// The cast applies to totalSeconds before dividing, so fractions and leftover seconds are
		// dropped: 3725 gives 1 hour and (3725-3600)/60 = 2 minutes, so "1h2'".
		hours = (int) totalSeconds / 3600;
		minutes = ((int) totalSeconds - hours * 3600) / 60;
		res = String.valueOf(hours) + "h" + minutes + "'";
		return res;
	}

	public static String dateFromToday(int days)
	{

		Date date = new Date();
		Date time = new Date();
		Calendar ca = Calendar.getInstance(); // 得到一个Calendar的实例
		ca.setTime(date); // 设置时间为当前时间
		// Calendar.add carries across month and year ends, and a negative count moves back.
		ca.add(Calendar.DATE, days); // Move number forward
		time = ca.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String DateStr = format.format(time);
		return DateStr;
	}

	/**
	 * Works like dateFromToday but leaves out the year.
	 */
	public static String monthDayFromToday(int days)
	{

		Date date = new Date();
		Date time = new Date();
		Calendar ca = Calendar.getInstance(); // 得到一个Calendar的实例
		ca.setTime(date); // 设置时间为当前时间
		ca.add(Calendar.DATE, days); // Move number forward
		time = ca.getTime();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		String DateStr = format.format(time);
		return DateStr;
	}
}
