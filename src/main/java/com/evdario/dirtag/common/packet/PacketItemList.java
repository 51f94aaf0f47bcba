/*
 * Keeps directory entries in insertion order and converts them to and from a JSON array of
 * PacketItem objects.
 */
package com.evdario.dirtag.common.packet;

import android.text.TextUtils;

import com.evdario.dirtag.utility.UtilityLog;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The entries of a directory, in order. An empty directory prints as "[]".
 */
public class PacketItemList
{
//**************************************************
//変数
//**************************************************
	private final ArrayList<PacketItem> _items = new ArrayList<PacketItem>();


//**************************************************
//コンストラクタ
//**************************************************
	public PacketItemList()
	{
	}


//**************************************************
//コンストラクタ
//**************************************************
	public PacketItemList(String text)
	{
		try
		{
			// null and "" give an empty list.
			if (!TextUtils.isEmpty(text))
			{
				JSONArray data = new JSONArray(text);
				// getJSONObject throws on an element that is not an object; the catch below then
				// keeps the entries read before it, e.g. a bad third element leaves two.
				for (int ii = 0; ii < data.length(); ++ii)
					_items.add(new PacketItem(data.getJSONObject(ii)));
			}
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	public void addItem(PacketItem item)
	{
		_items.add(item);
	}

	public int length()
	{
		return _items.size();
	}

	public PacketItem getItem(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to length() - 1.
		return _items.get(index);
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
			JSONArray data = new JSONArray();
			// toJSON gives each entry's object directly, so the array holds objects rather than
			// their printed texts.
			for (PacketItem item : _items)
				data.put(item.toJSON());
			rtn = data.toString();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
