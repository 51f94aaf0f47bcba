/*
 * An info icon showing the launcher image that, when tapped, reads the raw info resource line by
 * line into one string and shows it in an info dialog. Any error while reading or showing is
 * logged, and the reader is closed in finally whatever happens.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.win.dialog.DialogInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IconInfoApp extends IconInfo implements View.OnClickListener
{
	//--------------------------------------------------

	public IconInfoApp (Context context, AttributeSet attr)
	{
		super (context, attr);

		setIcon (R.drawable.ic_launcher);

		setOnClickListener (this);
	}

	//--------------------------------------------------

	@Override
	public void onClick (View view)
	{
		BufferedReader reader = null;

		try
		{
			Context context = getContext();

			InputStream is = context.getResources().openRawResource (R.raw.info);
			// InputStreamReader decodes with the platform default charset, which is UTF-8 on
			// Android.
			reader = new BufferedReader (new InputStreamReader (is));

			StringBuilder text = new StringBuilder();

			for (;;)
			{
				String line = reader.readLine();
				if (line == null)
				{
					break;
				}

				text.append (line);
				// readLine strips line ends, so each line, the last included, gets a newline added
				// back.
				text.append ("\n");
			}

			DialogInfo info = new DialogInfo (context);
			info.show (text.toString());
		}
		catch (Exception e)
		{
			UtilityLog.error (e);
		}
		finally
		{
			// Null when openRawResource threw before the reader was made.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					UtilityLog.error (e);
				}
			}
		}
	}

	//--------------------------------------------------
}
