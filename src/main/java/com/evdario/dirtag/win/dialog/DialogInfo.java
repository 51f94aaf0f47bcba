/*
 * Displays a message in a simple dialog with one OK button that dismisses it. show(String) stores
 * the text before the base show runs, and onStart copies it into the view. A reused instance
 * therefore shows the text from its latest show call.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogInfo extends DialogBase implements DialogInterface.OnClickListener
{
 private String _text;

 private TextView _view_text;

 public DialogInfo(Context context)
 {
  super(context);
 }

 public void show(String text)
 {
  _text = text;

  super.show();
 }

 @Override
 protected void onCreate(Bundle state)
 {
  super.onCreate(state);

  try
  {
   setIcon(R.drawable.ic_launcher);
   setTitle(R.string.dialog_info);
   setView(R.layout.dialog_info);

   _view_text = (TextView)findViewById(R.id.text);

   setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }

 @Override
 protected void onStart()
 {
  super.onStart();

  try
  {
   // onCreate runs once per instance, while onStart runs on each show, so the text is set here.
   _view_text.setText(_text);

   Button view_ok = getButton(DialogInterface.BUTTON_POSITIVE);

   view_ok.requestFocus();
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }

 @Override
 public void onClick(DialogInterface dialog, int which)
 {
  try
  {
   dismiss();
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }
}
