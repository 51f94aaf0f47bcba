/*
 * Shows a Yes/No prompt while a stream is busy. Yes reads the target Uri and temp File from the
 * launching intent and passes them to StreamThread.close; No just dismisses. sendClose is
 * package-visible, so DialogOverwrite reuses it for its No button with an intent keyed the same
 * way. The icon, title, finish-on-pause rule and theme extra come from DialogStream.
 */
package com.evdario.dirtag.stream.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.stream.StreamThread;
import com.evdario.dirtag.utility.UtilityLog;

import java.io.File;

public class DialogBusy extends DialogStream
	implements DialogInterface.OnClickListener
{
//**************************************************
//Extra
//**************************************************
	public static final class EXTRA
	{
		/**
		対象 Uri / Uri
		*/
		public static final String URI = "uri";

		/**
		一時ファイル / File
		*/
		public static final String TEMP = "temp";
	}


//**************************************************
//Method (Activity)
//**************************************************
	@Override
	protected void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		try
		{
			this.setView(R.layout.stream_dialog_busy);
			this.setButton(DialogInterface.BUTTON_POSITIVE,DialogActivity.TEXT.YES,this);
			this.setButton(DialogInterface.BUTTON_NEGATIVE,DialogActivity.TEXT.NO,this);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//Method (DialogInterface.OnClickListener)
//**************************************************
	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		try
		{
			// Only the positive button triggers a close; any other button skips StreamThread and
			// just dismisses.
			if (which == DialogInterface.BUTTON_POSITIVE)
				DialogBusy.sendClose(this.getIntent());
			this.dismiss();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//Method
//**************************************************
	static final void sendClose(Intent intent)
	{
		try
		{
			// URI must be put as a Parcelable Uri and TEMP as a Serializable File; a wrong type
			// throws at the assignment or cast, the catch logs it and close is not called.
			Uri uri = intent.getParcelableExtra(EXTRA.URI);
			File temp = (File)intent.getSerializableExtra(EXTRA.TEMP);
			StreamThread.close(uri,temp);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
