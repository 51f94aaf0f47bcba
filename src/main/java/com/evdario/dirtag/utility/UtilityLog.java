/*
 * Writes errors to the Android log under one fixed tag, swallowing any exception so logging never
 * throws back into callers.
 */
package com.evdario.dirtag.utility;

import android.util.Log;

public class UtilityLog
{
//**************************************************
//定数値
//**************************************************
	private static final String TAG = "com.evdario.dirtag";


//**************************************************
//メソッド
//**************************************************
	public static final void error(String message)
	{
		try
		{
			Log.e(UtilityLog.TAG,message);
		}
		catch (Exception e)
		{
		}
	}


//**************************************************
//メソッド
//**************************************************
	public static final void error(Throwable error)
	{
		try
		{
			// A null throwable throws on getMessage and the exception is ignored.
			Log.e(UtilityLog.TAG,error.getMessage(),error);
		}
		catch (Exception e)
		{
		}
	}
}
