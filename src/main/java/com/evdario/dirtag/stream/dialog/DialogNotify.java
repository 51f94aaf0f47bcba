/*
 * Shows a read-only notice about one stream target: an icon, a message and the target's path,
 * closed by a single OK button. All three values come from the launching intent's extras. The path
 * is formatted through StreamUri when it recognizes the URI and shown raw otherwise.
 */
package com.evdario.dirtag.stream.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogActivity;
import com.evdario.dirtag.stream.StreamUri;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.view.TextPath;

public class DialogNotify extends DialogStream
	implements DialogInterface.OnClickListener
{
//**************************************************
//Extra
//**************************************************
	public static final class EXTRA
	{
		/**
		対象 URI / String
		*/
		public static final String URI = "uri";

		/**
		アイコン / int
		*/
		public static final String ICON = "icon";

		/**
		通知 / String
		*/
		public static final String TEXT = "text";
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
			Intent intent = this.getIntent();
			// Unlike the other stream dialogs, the URI extra is a String and is parsed into a Uri
			// here; an absent ICON falls back to icon_unknown_1.
			String uri = intent.getStringExtra(EXTRA.URI);
			int icon = intent.getIntExtra(EXTRA.ICON,R.drawable.icon_unknown_1);
			String text = intent.getStringExtra(EXTRA.TEXT);
			StreamUri.Param param = StreamUri.getParam(Uri.parse(uri));
			this.setView(R.layout.stream_dialog_notify);
			this.setButton(DialogInterface.BUTTON_POSITIVE,DialogActivity.TEXT.OK,this);
			// The views are looked up only after setView, since findViewById needs the layout in
			// place.
			TextPath view_path = (TextPath)this.findViewById(R.id.path);
			ImageView view_icon = (ImageView)this.findViewById(R.id.icon);
			TextView view_text = (TextView)this.findViewById(R.id.text);
			// A recognized URI shows its tag plus path and name joined by UtilityPath.add with no
			// trailing slash, e.g. path "/a/b" and name "c.txt" give "/a/b/c.txt".
			if (param != null)
				view_path.set(param.tag,UtilityPath.add(param.path,param.name,false));
			else
				view_path.set(uri);
			view_icon.setImageResource(icon);
			view_text.setText(text);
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
			this.dismiss();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
