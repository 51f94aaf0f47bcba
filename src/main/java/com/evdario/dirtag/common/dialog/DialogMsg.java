/*
 * Shows a message or a yes/no question in a DialogBase with no title bar, built only through the
 * static notify and confirm calls since the constructor is private. onCreate fills the content
 * area with the message layout and adds the buttons, and every button records its id in _which and
 * dismisses. The dismiss listener then picks the caller's callback from _confirm and _which.
 * Because cancelling a Dialog also dismisses it, Back reaches the same dismiss path, so a callback
 * runs only after the dialog is gone.
 */
package com.evdario.dirtag.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

/**
 * Message dialogs: notify (OK) and confirm (Yes / No). Both show at once and return; the
 * listeners run after the dialog has closed.
 */
public class DialogMsg extends DialogBase implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{
//**************************************************
//変数
//**************************************************
	private final CharSequence _text;
	private final int _icon;
	private final boolean _confirm;
	private final DialogInterface.OnClickListener _yes;
	private final DialogInterface.OnClickListener _no;
	/**
	 * Stays NEGATIVE unless a button click overwrites it, so closing a confirm dialog with Back
	 * runs the no callback.
	 */
	private int _which = DialogInterface.BUTTON_NEGATIVE;


//**************************************************
//コンストラクタ
//**************************************************
	private DialogMsg(Context context, CharSequence text, int icon, boolean confirm, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no)
	{
		super(context);
		_text = text;
		_icon = icon;
		_confirm = confirm;
		_yes = yes;
		_no = no;
		// The frame exists from the DialogBase constructor on, so the title bar can be hidden here
		// before the dialog is shown.
		requestTitle(false);
		// The dialog listens to its own dismissal; onDismiss is where the caller's callbacks run.
		setOnDismissListener(this);
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * A message with OK. listener (may be null) is called when the message closes, however it
	 * closes. icon 0 shows no icon.
	 */
	public static final void notify(Context context, int text, int icon, DialogInterface.OnClickListener listener)
	{
		try
		{
			// A text id that does not resolve throws here and is only logged, so no dialog
			// appears.
			DialogMsg.notify(context,context.getText(text),icon,listener);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	public static final void notify(Context context, CharSequence text, int icon, DialogInterface.OnClickListener listener)
	{
		try
		{
			// For a notice the single listener is stored as the yes callback, and no is null.
			new DialogMsg(context,text,icon,false,listener,null).show();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * A question with Yes and No. Both close it; yes runs only after Yes, no (may be null) after
	 * No or Back.
	 */
	public static final void confirm(Context context, int text, int icon, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no)
	{
		try
		{
			new DialogMsg(context,context.getText(text),icon,true,yes,no).show();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド (Dialog)
//**************************************************
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		try
		{
			setView(R.layout.common_dialog_msg);
			ImageView view_icon = (ImageView)findViewById(R.id.icon);
			if (_icon != 0)
				view_icon.setImageResource(_icon);
			// GONE rather than hidden, so a message without an icon takes no space for it.
			view_icon.setVisibility(_icon != 0 ? View.VISIBLE : View.GONE);
			TextView view_text = (TextView)findViewById(R.id.text);
			view_text.setText(_text);
			if (_confirm)
			{
				setButton(DialogInterface.BUTTON_NEGATIVE,TEXT.NO,this);
				setButton(DialogInterface.BUTTON_POSITIVE,TEXT.YES,this);
			}
			else
				setButton(DialogInterface.BUTTON_POSITIVE,TEXT.OK,this);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド (Dialog)
//**************************************************
	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			// Focus starts on OK or Yes, the positive button that both modes set in onCreate.
			getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド (DialogInterface.OnClickListener)
//**************************************************
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// Records the button before dismissing, because onDismiss reads _which to choose the
			// callback.
			_which = which;
			dismiss();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド (DialogInterface.OnDismissListener)
//**************************************************
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		try
		{
			// A notice runs its listener whatever closed it; a confirm runs yes only after Yes and
			// no otherwise, e.g. Back leaves _which at NEGATIVE and runs no.
			if (!_confirm)
			{
				if (_yes != null)
					_yes.onClick(this,DialogInterface.BUTTON_POSITIVE);
			}
			else if (_which == DialogInterface.BUTTON_POSITIVE)
			{
				if (_yes != null)
					_yes.onClick(this,DialogInterface.BUTTON_POSITIVE);
			}
			else
			{
				if (_no != null)
					_no.onClick(this,DialogInterface.BUTTON_NEGATIVE);
			}
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
