/*
 * Asks for the name of a new file or directory and hands a validated name to an OnAddListener.
 * show(boolean) picks the mode, which onStart uses to choose the icon and title and to clear the
 * field. On OK the name passes three checks in order: it must not be empty, must not be forbidden
 * by UtilityPath.isForbid, and must not already be reported by DataResolverTempItem.isName. A
 * failing check shows a message, and closing that message returns focus to the field.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.dialog.DialogMsg;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPath;

public class DialogItemAdd extends DialogBase implements DialogInterface.OnClickListener
{
 private boolean _dir;

 private EditText _view_name;

 private OnAddListener _listener;

 public interface OnAddListener
 {
  void onAdd(String name, boolean dir);
 }

 public DialogItemAdd(Context context)
 {
  super(context);
 }

 public void setOnAddListener(OnAddListener listener)
 {
  _listener = listener;
 }

 public void show(boolean dir)
 {
  _dir = dir;

  super.show();
 }

 @Override
 protected void onCreate(Bundle state)
 {
  super.onCreate(state);

  try
  {
   setView(R.layout.dialog_item_add);

   _view_name = (EditText)findViewById(R.id.name);

   setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
   setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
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
   setIcon(_dir == true ? R.drawable.icon_tool_add_dir : R.drawable.icon_tool_add_file);
   setTitle(_dir == true ? R.string.dialog_item_add_dir : R.string.dialog_item_add_file);

   // Clearing the field here means a reused dialog never shows the previous name.
   _view_name.setText(null);
   _view_name.requestFocus();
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
   // The do-while(false) with App.SkipException works as an early exit. Any skip leaves the method
   // without calling dismiss, while Cancel reaches dismiss directly.
   do
   {
    if(which == DialogInterface.BUTTON_POSITIVE)
    {
     // While busy, or with no listener set, OK neither adds nor dismisses.
     if(Busy.isBusy() == true)
      throw new App.SkipException();

     if(_listener == null)
      throw new App.SkipException();

     Context context = getContext();
     String strName = _view_name.getText().toString();

     if(TextUtils.isEmpty(strName) == true)
     {
      DialogMsg.notify(context, R.string.dialog_item_add_msg_1, DialogMsg.ICON.INFO, onName);

      throw new App.SkipException();
     }

     if(UtilityPath.isForbid(strName) == true)
     {
      DialogMsg.notify(context, R.string.dialog_item_add_msg_3, DialogMsg.ICON.INFO, onName);

      throw new App.SkipException();
     }

     if(DataResolverTempItem.isName(strName) == true)
     {
      DialogMsg.notify(context, R.string.dialog_item_add_msg_2, DialogMsg.ICON.INFO, onName);

      throw new App.SkipException();
     }

     // The listener receives the text exactly as typed, untrimmed, together with the mode flag
     // given to show.
     _listener.onAdd(strName, _dir);
    }

    dismiss();
   }
   while(false);
  }
  catch(App.SkipException e)
  {
  }
  catch(Exception e)
  {
   UtilityLog.error(e);
  }
 }

 /**
  * Passed to DialogMsg.notify as the callback for the message buttons, so the user lands back in
  * the name field.
  */
 private final DialogInterface.OnClickListener onName = new DialogInterface.OnClickListener()
 {
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
   try
   {
    _view_name.requestFocus();
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }
 };
}
