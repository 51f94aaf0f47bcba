/*
 * Base for the stream dialogs: sets the launcher icon and stream title, finishes the dialog
 * whenever it is paused, and makes every getIntent call carry the current theme setting under the
 * "theme" extra.
 */
package com.evdario.dirtag.stream.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.setting.SettingTheme;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogStream extends DialogActivity
{
//**************************************************
//アプリケーション定義メソッド (Activity)
//**************************************************
	protected void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		try
		{
			this.setIcon(R.drawable.ic_launcher);
			this.setTitle(R.string.stream);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//アプリケーション定義メソッド (Activity)
//**************************************************
	protected void onPause()
	{
		try
		{
			// Finishing on pause means the dialog is not kept once it leaves the foreground.
			this.finish();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		super.onPause();
	}


//**************************************************
//アプリケーション定義メソッド (Activity)
//**************************************************
	public Intent getIntent()
	{
		Intent intent = super.getIntent();
		// Writes into the activity's own intent and replaces any theme the sender supplied, so
		// each call reflects the setting at that moment.
		intent.putExtra("theme",DialogStream.getExtraTheme());
		return intent;
	}


//**************************************************
//メソッド
//**************************************************
	private static final int getExtraTheme()
	{
		int rtn = 0;
		try
		{
			switch (SettingTheme.getValue())
			{
				// default sits with DARK, so unlisted values map to 0, as does a null setting that
				// throws and is caught; only LIGHT gives 1.
				default:
				case DARK:
					rtn = 0;
					break;
				case LIGHT:
					rtn = 1;
					break;
			}
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
