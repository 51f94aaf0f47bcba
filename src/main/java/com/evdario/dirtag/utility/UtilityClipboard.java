/*
 * Copies a string to the system clipboard through the older text ClipboardManager, logging any
 * failure instead of throwing.
 */
package com.evdario.dirtag.utility;

import android.content.Context;
import android.text.ClipboardManager;

public class UtilityClipboard
{
	@SuppressWarnings("deprecation")
	public static final void set(Context context,String text)
	{
		try
		{
			ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			manager.setText(text);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
