/*
 * Confirms deletion of an item and reports the answer to an OnDeleteListener, with a force option.
 * show(int) uses the item flags to decide whether the force checkbox row is visible. onStart
 * applies that choice, clears the box and focuses No, so the default answer does not delete. Yes
 * calls the listener with the box state and then dismisses; No only dismisses.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogItemDelete extends DialogBase implements DialogInterface.OnClickListener
{
 private boolean _param;

 private View _view_param;
 private CheckBox _view_force;

 private OnDeleteListener _listener;

 public interface OnDeleteListener
 {
  void onDelete(boolean force);
 }

 public DialogItemDelete(Context context)
 {
  super(context);

  requestTitle(false);
 }

 public void setOnDeleteListener(OnDeleteListener listener)
 {
  _listener = listener;
 }

 public void show(int flag)
 {
  // The flags are evaluated once per show, before onStart reads _param.
  _param = isParam(flag);

  super.show();
 }

 @Override
 protected void onCreate(Bundle state)
 {
  super.onCreate(state);

  try
  {
   setView(R.layout.dialog_item_delete);

   _view_param = findViewById(R.id.param);
   _view_force = (CheckBox)findViewById(R.id.force);

   setButton(DialogInterface.BUTTON_POSITIVE , TEXT.YES, this);
   setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);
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
   // When the row is hidden, the box is still unchecked by the next line, so onDelete gets false.
   _view_param.setVisibility(_param == false ? View.GONE : View.VISIBLE);

   _view_force.setChecked(false);

   Button view_no = getButton(DialogInterface.BUTTON_NEGATIVE);

   view_no.requestFocus();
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
     // While busy, or with no listener, the dialog stays open and onDelete is not called.
     if(Busy.isBusy() == true)
      throw new App.SkipException();

     if(_listener == null)
      throw new App.SkipException();

     boolean bForce = _view_force.isChecked();

     _listener.onDelete(bForce);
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

 // The option is shown only for a directory that is not a link
 private static final boolean isParam(int flag)
 {
  boolean bRet = false;

  try
  {
   do
   {
    // DIR set with LINK clear yields true. DIR together with LINK, or no DIR at all, yields false.
    // Any exception also leaves the result false.
    if((flag & PacketItem.FLAG.DIR) == 0)
     throw new App.SkipException();

    if((flag & PacketItem.FLAG.LINK) != 0)
     throw new App.SkipException();

    bRet = true;
   }
   while(false);
  }
  catch(App.SkipException e)
  {
  }
  catch(Exception e)
  {
  }

  return bRet;
 }
}
