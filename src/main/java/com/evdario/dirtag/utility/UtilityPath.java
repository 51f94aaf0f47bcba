/*
 * Normalizes slash-separated paths and URIs by splitting them into an optional scheme and
 * non-empty segments, then rebuilding the text, optionally with a trailing slash. parse, add and
 * cat share that split and build round trip, adding or removing a last segment in between.
 * isForbid tells whether a name holds '/' or ':'.
 */
package com.evdario.dirtag.utility;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class UtilityPath
{
//**************************************************
//プロパティ
//**************************************************
	private static final Pattern FORBID = Pattern.compile(".*[/:].*");


//**************************************************
//メソッド
//**************************************************
	public static final String parse(String path,boolean directory)
	{
		String rtn = null;
		try
		{
			UtilityPath.Path resolve = UtilityPath.split(path);
			rtn = UtilityPath.build(resolve,directory);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final String add(String path,String name,boolean directory)
	{
		String rtn = null;
		try
		{
			UtilityPath.Path resolve = UtilityPath.split(path);
			// The name is appended as one segment, unsplit and unchecked.
			resolve.items.add(name);
			rtn = UtilityPath.build(resolve,directory);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final String cat(String path,boolean directory)
	{
		String rtn = null;
		try
		{
			UtilityPath.Path resolve = UtilityPath.split(path);
			int size = resolve.items.size();
			// Dropping the last segment gives the parent, e.g. "/a/b" with directory true becomes
			// "/a/"; with no segments nothing is removed.
			if (size > 0)
				resolve.items.remove(size - 1);
			rtn = UtilityPath.build(resolve,directory);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	public static final boolean isForbid(String name)
	{
		boolean rtn = false;
		try
		{
			rtn = UtilityPath.FORBID.matcher(name).matches();
		}
		catch (Exception e)
		{
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	private static final UtilityPath.Path split(String path)
	{
		UtilityPath.Path rtn = new UtilityPath.Path();
		try
		{
			String scheme = null;
			// The scheme is everything before the first colon; segments are taken from the first
			// '/' onward.
			int index = path.indexOf(':');
			if (index >= 0)
				scheme = path.substring(0,index);
			index = path.indexOf('/');
			String value;
			if (index >= 0)
				value = path.substring(index);
			else
				value = "";
			rtn.scheme = scheme;
			// Empty pieces from leading, doubled or trailing slashes are skipped, so "//a///b/"
			// gives [a, b]. A null path throws before any field is set, so parse(null, false)
			// yields "" and parse(null, true) yields "/".
			for (String item : value.split("/"))
			{
				if (item.length() > 0)
					rtn.items.add(item);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	private static final String build(UtilityPath.Path path,boolean directory)
	{
		String rtn = null;
		try
		{
			StringBuilder text = new StringBuilder();
			if (!TextUtils.isEmpty(path.scheme))
			{
				text.append(path.scheme);
				text.append(":/");
			}
			if (UtilityUri.SCHEME.FILE.equals(path.scheme))
				text.append('/');
			for (String item : path.items)
			{
				text.append('/');
				text.append(item);
			}
			if (directory)
				text.append('/');
			rtn = text.toString();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//内部クラス
//**************************************************
	private static final class Path
	{
		public String scheme;
		public final ArrayList<String> items;

		public Path()
		{
			this.items = new ArrayList<String>();
		}
	}
}
