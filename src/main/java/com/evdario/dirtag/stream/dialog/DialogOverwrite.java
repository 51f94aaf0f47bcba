/*
 * Asks whether to overwrite a stream target, showing its path the same way DialogNotify does. Yes
 * hands the Uri and temp File from the launching intent to StreamThread.overwrite. No goes through
 * DialogBusy.sendClose with the same intent. That works because both EXTRA classes use the keys
 * "uri" and "temp" with the same types.
 */
package com.evdario.dirtag.stream.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.stream.StreamThread;
import com.evdario.dirtag.stream.StreamUri;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.view.TextPath;

import java.io.File;

public class DialogOverwrite extends DialogStream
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
			// URI is a Parcelable Uri here; the fallback branch calls uri.toString(), so it needs
			// the extra to be present.
			Uri uri = this.getIntent().getParcelableExtra(EXTRA.URI);
			StreamUri.Param param = StreamUri.getParam(uri);
			this.setView(R.layout.stream_dialog_overwrite);
			this.setButton(DialogInterface.BUTTON_POSITIVE,DialogActivity.TEXT.YES,this);
			this.setButton(DialogInterface.BUTTON_NEGATIVE,DialogActivity.TEXT.NO,this);
			TextPath view_path = (TextPath)this.findViewById(R.id.path);
			if (param != null)
				view_path.set(param.tag,UtilityPath.add(param.path,param.name,false));
			else
				view_path.set(uri.toString());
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
			// Only YES overwrites. NO drops the kept upload, as a close does, so the provider takes
			// new streams again.
			if (which == DialogInterface.BUTTON_POSITIVE)
				DialogOverwrite.sendOverwrite(this.getIntent());
			else
				DialogBusy.sendClose(this.getIntent());
			// Dismiss runs after either branch; sendOverwrite and sendClose catch and log their
			// own failures, so a failed call does not keep the dialog open.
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
	private static final void sendOverwrite(Intent intent)
	{
		try
		{
			// Reads the same extras as DialogBusy.sendClose; a missing one reaches
			// StreamThread.overwrite as null.
			Uri uri = intent.getParcelableExtra(EXTRA.URI);
			File temp = (File)intent.getSerializableExtra(EXTRA.TEMP);
			StreamThread.overwrite(uri,temp);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
