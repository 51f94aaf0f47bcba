/*
 * Formats epoch-millisecond times with the user's date and time formats, which update caches in
 * static fields. update must run before format, and must run again to pick up later changes to the
 * user's settings. Until it runs, is24HourFormat reports false.
 */
package com.evdario.dirtag.utility;

import android.content.Context;

import java.text.DateFormat;

public class UtilityTime
{
//**************************************************
//定数値
//**************************************************
	public static class FORMAT
	{
		/**
		日付と時刻 (空白区切り)
		*/
		public static final int DATETIME_1 = 1;

		/**
		日付と時刻 (改行区切り)
		*/
		public static final int DATETIME_2 = 2;

		/**
		日付
		*/
		public static final int DATE = 3;

		/**
		時刻
		*/
		public static final int TIME = 4;
	}


//**************************************************
//プロパティ
//**************************************************
	private static boolean _24hour = false;
	/**
	 * Both stay null until update runs.
	 */
	private static DateFormat _date = null;
	private static DateFormat _time = null;


//**************************************************
//メソッド
//**************************************************
	public static final void update(Context context)
	{
		try
		{
			UtilityTime._24hour = android.text.format.DateFormat.is24HourFormat(context);
			UtilityTime._date = android.text.format.DateFormat.getDateFormat(context);
			UtilityTime._time = android.text.format.DateFormat.getTimeFormat(context);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean is24HourFormat()
	{
		return UtilityTime._24hour;
	}


//**************************************************
//メソッド
//**************************************************
	public static final String format(long time,int format)
	{
		String rtn = null;
		try
		{
			StringBuilder text = new StringBuilder();
			if (format == UtilityTime.FORMAT.DATETIME_1)
			{
				// The long is boxed to a Long, which java.text.DateFormat formats as milliseconds
				// since the epoch; a null _date or _time throws here and format returns null.
				text.append(UtilityTime._date.format(time));
				text.append(' ');
				text.append(UtilityTime._time.format(time));
			}
			else if (format == UtilityTime.FORMAT.DATETIME_2)
			{
				text.append(UtilityTime._date.format(time));
				// DATETIME_2 differs from DATETIME_1 only in the newline between date and time.
				text.append("\n");
				text.append(UtilityTime._time.format(time));
			}
			else if (format == UtilityTime.FORMAT.DATE)
				text.append(UtilityTime._date.format(time));
			else if (format == UtilityTime.FORMAT.TIME)
				text.append(UtilityTime._time.format(time));
			// An unknown format code appends nothing, so the result is the empty string.
			rtn = text.toString();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
