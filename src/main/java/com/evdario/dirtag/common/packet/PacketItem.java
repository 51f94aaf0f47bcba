/*
 * Holds one directory entry as name, flag bits, time, size, MIME type and link, and converts it to
 * and from a JSON object with one key per field. Text parsing and the package-private JSONObject
 * constructor both go through set, while toString and PacketItemList both go through toJSON, so
 * the keys read in set and written in toJSON must stay the same.
 */
package com.evdario.dirtag.common.packet;

import android.text.TextUtils;

import com.evdario.dirtag.utility.UtilityLog;

import org.json.JSONObject;

/**
 * One entry of a directory. Unset texts are "", unset numbers 0.
 */
public class PacketItem
{
//**************************************************
//定数値
//**************************************************
	/**
	 * Bits of getFlag(). Not final: the app's tables extend it to share the bits.
	 */
	public static class FLAG
	{
		/**
		 * Single bits that combine with |: a readable, writable directory has DIR | READ | WRITE =
		 * 0x02 + 0x10 + 0x20 = 0x32.
		 */
		public static final int FILE = 0x01;
		public static final int DIR = 0x02;
		public static final int LINK = 0x04;
		public static final int HIDE = 0x08;
		public static final int READ = 0x10;
		public static final int WRITE = 0x20;
	}

	private static final class KEY
	{
		public static final String NAME = "name";
		public static final String FLAG = "flag";
		public static final String TIME = "time";
		public static final String SIZE = "size";
		public static final String MIME = "mime";
		public static final String LINK = "link";
	}


//**************************************************
//変数
//**************************************************
	private String _name = "";
	private int _flag = 0;
	private long _time = 0;
	private long _size = 0;
	private String _mime = "";
	private String _link = "";


//**************************************************
//コンストラクタ
//**************************************************
	public PacketItem()
	{
	}


//**************************************************
//コンストラクタ
//**************************************************
	public PacketItem(String text)
	{
		try
		{
			// null and "" give an empty packet.
			if (!TextUtils.isEmpty(text))
				set(new JSONObject(text));
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//コンストラクタ
//**************************************************
	PacketItem(JSONObject data)
	{
		// Used by PacketItemList for each array element, so list entries are read straight from
		// the already parsed array.
		try
		{
			set(data);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	public String getName()
	{
		return _name;
	}

	public void setName(String value)
	{
		// null is stored as "", keeping the rule that texts are never null.
		_name = (value != null) ? value : "";
	}

	public int getFlag()
	{
		return _flag;
	}

	public void setFlag(int value)
	{
		_flag = value;
	}

	public long getTime()
	{
		return _time;
	}

	public void setTime(long value)
	{
		_time = value;
	}

	public long getSize()
	{
		return _size;
	}

	public void setSize(long value)
	{
		_size = value;
	}

	public String getMime()
	{
		return _mime;
	}

	public String getLink()
	{
		return _link;
	}

	public void setLink(String value)
	{
		_link = (value != null) ? value : "";
	}


//**************************************************
//メソッド (Object)
//**************************************************
	@Override
	public String toString()
	{
		String rtn = "";
		try
		{
			// A failure is logged and the text is "" instead of a JSON object.
			rtn = toJSON().toString();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}


//**************************************************
//メソッド (PacketItemList)
//**************************************************
	final JSONObject toJSON() throws Exception
	{
		// Every field is written, the unset ones too, so an empty entry prints all six keys with
		// "" or 0.
		JSONObject rtn = new JSONObject();
		rtn.put(KEY.NAME,_name);
		rtn.put(KEY.FLAG,_flag);
		rtn.put(KEY.TIME,_time);
		rtn.put(KEY.SIZE,_size);
		rtn.put(KEY.MIME,_mime);
		rtn.put(KEY.LINK,_link);
		return rtn;
	}


//**************************************************
//メソッド
//**************************************************
	private final void set(JSONObject data)
	{
		setName(data.optString(KEY.NAME,""));
		// optInt and optLong give 0 for a missing key, matching the unset values of the fields.
		setFlag(data.optInt(KEY.FLAG,0));
		setTime(data.optLong(KEY.TIME,0));
		setSize(data.optLong(KEY.SIZE,0));
		// The MIME type has no setter, so it is only taken from JSON and written straight to the
		// field.
		_mime = data.optString(KEY.MIME,"");
		setLink(data.optString(KEY.LINK,""));
	}
}
