/*
 * Edits the name of an existing item. show stores the current name, flags and MIME type, and
 * onStart fills the icon and field and selects all the text so typing replaces it. OK validates
 * the text in the same order DialogItemAdd uses: it must not be empty, must not be forbidden by
 * UtilityPath.isForbid, and must not be reported by DataResolverTempItem.isName. It then passes
 * the text to an OnEditListener and dismisses. Cancel only dismisses.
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
import com.evdario.dirtag.view.IconItem;

public class DialogItemName extends DialogBase implements DialogInterface.OnClickListener
{
 private String _name;
 private int _flag;
 private String _mime;

 private IconItem _view_icon;
 private EditText _view_name;

 private OnEditListener _listener;

 public interface OnEditListener
 {
  void onEdit(String name);
 }

 public DialogItemName(Context context)
 {
  super(context);
 }

 public void setOnEditListener(OnEditListener listener)
 {
  _listener = listener;
 }

 public void show(String strName, int flag, String strMime)
 {
  _name = strName;
  _flag = flag;
  _mime = strMime;

  super.show();
 }

 @Override
 protected void onCreate(Bundle state)
 {
  super.onCreate(state);

  try
  {
   setIcon(R.drawable.icon_tool_rename);
   setTitle(R.string.dialog_item_name);
   setView(R.layout.dialog_item_name);

   _view_icon = (IconItem)findViewById(R.id.icon);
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
   // The views are set on each start, so one instance can be reused for different items.
   _view_icon.set(_flag, _mime);
   _view_name.setText(_name);
   _view_name.selectAll();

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
   do
   {
    if(which == DialogInterface.BUTTON_POSITIVE)
    {
     // While busy, or with no listener, the dialog stays open and nothing is reported.
     if(Busy.isBusy() == true)
      throw new App.SkipException();

     if(_listener == null)
      throw new App.SkipException();

     Context context = getContext();
     // The text is taken as typed, without trimming.
     String strText = _view_name.getText().toString();

     // Each failed check shows a message and throws SkipException, which skips dismiss so the user
     // can correct the text.
     if(TextUtils.isEmpty(strText) == true)
     {
      DialogMsg.notify(context, R.string.dialog_item_name_msg_1, DialogMsg.ICON.INFO, onName);

      throw new App.SkipException();
     }

     if(UtilityPath.isForbid(strText) == true)
     {
      DialogMsg.notify(context, R.string.dialog_item_name_msg_3, DialogMsg.ICON.INFO, onName);

      throw new App.SkipException();
     }

     if(DataResolverTempItem.isName(strText) == true)
     {
      DialogMsg.notify(context, R.string.dialog_item_name_msg_2, DialogMsg.ICON.INFO, onName);

      throw new App.SkipException();
     }

     // DialogItemMore closes its own dialog inside onEdit, and this dialog dismisses right after.
     _listener.onEdit(strText);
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
  * Used as the message callback so that focus returns to the name field after a validation
  * message.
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
