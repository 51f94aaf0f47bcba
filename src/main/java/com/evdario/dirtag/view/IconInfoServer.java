/*
 * An info icon bound to a server name through set, which loads the server's image, or a fallback
 * icon when there is none, and makes the view clickable only if the server has an active Info
 * proxy. A click asks ProxyManager to start the server's info screen on the hosting activity; an
 * exception or a false result shows an error message dialog.
 */
package com.evdario.dirtag.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.proxy.Proxy;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.utility.UtilityActivity;
import com.evdario.dirtag.utility.UtilityLog;

public class IconInfoServer extends IconInfo implements View.OnClickListener
{
	//--------------------------------------------------

	private String _server;

	//--------------------------------------------------

	public IconInfoServer (Context context, AttributeSet attr)
	{
		super (context, attr);
	}

	//--------------------------------------------------

	@Override
	public void onClick (View view)
	{
		try
		{
			Context  context  = getContext();
			Activity activity = UtilityActivity.getActivity (context);

			// A false return is turned into an exception so both failure paths reach the same
			// error dialog.
			if (!ProxyManager.startInfo (_server, activity))           throw new RuntimeException();
		}
		catch (Exception e)
		{
			DialogMsg.notify (getContext(), R.string.icon_info_err_1, DialogMsg.ICON.ERROR, null);
		}
	}

	//--------------------------------------------------

	public void set (String server)
	{
		try
		{
			Context   context = getContext();
			Drawable  icon    = ProxyManager.getImage (server, context, 0);

			if (icon != null)
			{
				setIcon (icon);
			}
			else
			{
				setIcon (R.drawable.icon_unknown_1);
			}

			boolean click = ProxyManager.isActive (server, Proxy.Info.class);
			setOnClickListener (click ? this : null);

			// Stored last, so if an earlier step throws, _server keeps its previous value, which
			// is null before any call.
			_server = server;
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
	}

	//--------------------------------------------------
}
