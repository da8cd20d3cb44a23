/*
 * Shared static array of weekday names, indexed 1 to 7; null until a WeekHeaderView draws.
 */
package com.telbetix.calendarview;

public final class WeekNames
{
	public static String[] names;
}
