/*
 * Holds a package name and a drawable id in it, and converts both to and from a JSON object with
 * the keys package and id.
 */
package com.evdario.dirtag.common.packet;

import android.text.TextUtils;

import com.evdario.dirtag.utility.UtilityLog;

import org.json.JSONObject;

/**
 * A drawable of some package: the package name and the resource id in it.
 */
public class PacketImage
{
//**************************************************
//定数値
//**************************************************
	private static final class KEY
	{
		public static final String PACKAGE = "package";
		public static final String ID = "id";
	}


//**************************************************
//変数
//**************************************************
	private String _package = "";
	private int _id = 0;


//**************************************************
//コンストラクタ
//**************************************************
	public PacketImage()
	{
	}


//**************************************************
//コンストラクタ
//**************************************************
	public PacketImage(String text)
	{
		try
		{
			// null and "" give an empty packet.
			if (!TextUtils.isEmpty(text))
			{
				JSONObject data = new JSONObject(text);
				// Missing keys fall back to "" and 0; a text that is not a JSON object throws in
				// the line above and leaves both at those defaults.
				setPackage(data.optString(KEY.PACKAGE,""));
				setId(data.optInt(KEY.ID,0));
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
	public String getPackage()
	{
		return _package;
	}

	public void setPackage(String value)
	{
		// null is stored as "", so getPackage never returns null.
		_package = (value != null) ? value : "";
	}

	public int getId()
	{
		return _id;
	}

	public void setId(int value)
	{
		_id = value;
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
			JSONObject data = new JSONObject();
			data.put(KEY.PACKAGE,_package);
			data.put(KEY.ID,_id);
			// Both keys are always written, so even an empty packet prints as
			// {"package":"","id":0} rather than "".
			rtn = data.toString();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
