package com.evdario.dirtag.stream;

import android.net.Uri;
import android.text.TextUtils;

import com.evdario.dirtag.utility.UtilityPath;

import java.util.List;

public class StreamUri
{
	private static final Uri URI = Uri.parse("content://com.evdario.dirtag.stream");

	/**
	 * Any exception leaves the result null.
	 */
	public static final String getUri(long tag, String path, String name)
	{
		String rtn = null;

		try
		{
			rtn = UtilityPath.add(URI.toString(), String.valueOf(tag), true);
			rtn = UtilityPath.add(rtn, path, true);
			rtn = UtilityPath.add(rtn, name, false);
		}
		catch (Exception e)
		{
		}
		return (rtn);
	}

	public static final String getUri(long tag, String path)
	{
		String rtn = null;

		try
		{
			rtn = UtilityPath.add(URI.toString(), String.valueOf(tag), true);
			rtn = UtilityPath.add(rtn, path, true);
			rtn = UtilityPath.parse(rtn, false);
		}
		catch (Exception e)
		{
		}
		return (rtn);
	}

	public static final Param getParam(Uri uri)
	{
		Param rtn = null;

		try
		{
			List<String> segment = uri.getPathSegments();
			int count = segment.size();
			String tag = null;
			String name = null;
			StringBuilder buffer = new StringBuilder();
			// Position, not count of non-empty items, picks the role: "/12/a/b/x.txt" gives tag
			// 12, path built from "/a/b", name "x.txt".
			for (int index = 0; index < count; index++)
			{
				String item = segment.get(index);
				if (!TextUtils.isEmpty(item))
				{
					if (index == 0)
						tag = item;
					else if (index + 1 == count)
						name = item;
					else
					{
						buffer.append('/');
						buffer.append(item);
					}
				}
			}
			Param param = new Param();
			param.tag = Long.parseLong(tag);
			param.path = UtilityPath.parse(buffer.toString(), true);
			param.name = name;
			// "/12" alone has no name, so it returns null; a non-numeric tag also returns null
			// through parseLong's exception.
			if (TextUtils.isEmpty(name) == true)
				throw (new RuntimeException());
			rtn = param;
		}
		catch (Exception e)
		{
		}
		return (rtn);
	}

	public static final class Param
	{
		public long tag;

		public String path;

		public String name;
	}
}
