/*
 * Shows a guide dialog with scrolling HTML text whose links are clickable, an OK button, and a
 * checkbox that controls whether the guide may appear again. The checkbox is the inverse of
 * SettingGuideReview: it is checked when the stored value is false. isLaunch is the static gate a
 * caller uses before showing the dialog. It combines an elapsed-time test with that stored value.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.setting.SettingGuideReview;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogGuideReview extends DialogBase implements DialogInterface.OnClickListener
{
 public static final String NAME = "review";

 // four days in milliseconds
 private static final long DELAY = 1000 * 60 * 60 * 24 * 4 ;

 private ScrollView _view_scroll;
 private CheckBox _view_flag;
 private TextView _view_text;

 public DialogGuideReview(Context context)
 {
  super(context);
 }

 @Override
 protected void onCreate(Bundle state)
 {
  super.onCreate(state);

  try
  {
   Context context = getContext();
   MovementMethod method = LinkMovementMethod.getInstance();
   Spanned spanned = Html.fromHtml(context.getString(R.string.dialog_guide_review_text));

   setIcon(R.drawable.ic_launcher);
   setTitle(R.string.dialog_guide_review);
   setView(R.layout.dialog_guide_review);
   setButton(DialogInterface.BUTTON_POSITIVE , TEXT.OK, this);

   setCanceledOnTouchOutside(false);

   _view_scroll = (ScrollView)findViewById(R.id.scroll);
   _view_flag = (CheckBox)findViewById(R.id.flag);
   _view_text = (TextView)findViewById(R.id.text);

   _view_flag.setOnCheckedChangeListener(onFlag);
   _view_text.setMovementMethod(method);
   _view_text.setText(spanned);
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
   // The checkbox starts checked when the setting is false. The scroll position is reset to the
   // top on every show.
   boolean bFlag = !SettingGuideReview.getValue();

   _view_scroll.scrollTo(0, 0);

   _view_flag.setChecked(bFlag);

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

 private final CompoundButton.OnCheckedChangeListener onFlag = new CompoundButton.OnCheckedChangeListener()
 {
  @Override
  public void onCheckedChanged(CompoundButton view, boolean bValue)
  {
   try
   {
    // Only changes made while the dialog is showing are written back. The stored value is always
    // the inverse of the box.
    if(isShowing() == true)
    {
     SettingGuideReview.setValue(!bValue);
    }
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }
 };

 public static final boolean isLaunch(long lInstalled, long lValue)
 {
  boolean bRet = false;

  // The comparison is strict. With lInstalled 0, a lValue of 345,600,000 returns false, while
  // 345,600,001 goes on to read the setting. A failed read leaves the result false.
  if(lInstalled + DELAY < lValue)
  {
   try
   {
    bRet = SettingGuideReview.getValue();
   }
   catch(Exception e)
   {
    UtilityLog.error(e);
   }
  }

  return bRet;
 }
}
