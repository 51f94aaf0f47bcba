package com.evdario.dirtag.common.packet;

import android.text.TextUtils;

import com.evdario.dirtag.utility.UtilityLog;

import org.json.JSONObject;

/**
 * Connection parameters of a server. The app only carries them: the server's own screens fill
 * them in. An empty packet prints as "".
 */
public class PacketConnect
{
//**************************************************
//変数
//**************************************************
	private JSONObject _data = new JSONObject();


//**************************************************
//コンストラクタ
//**************************************************
	public PacketConnect()
	{
	}


//**************************************************
//コンストラクタ
//**************************************************
	public PacketConnect(String text)
	{
		try
		{
			// null and "" give an empty packet.
			if (!TextUtils.isEmpty(text))
				_data = new JSONObject(text);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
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
			if (_data.length() > 0)
				rtn = _data.toString();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
