package com.evdario.dirtag.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;

import com.evdario.dirtag.R;

/**
 * A dialog with a title bar (icon and title), a content area filled by setView and a button bar.
 * Buttons only report the click: the listener closes the dialog with dismiss() when it wants to.
 */
public class DialogBase extends Dialog
{
//**************************************************
//定数値
//**************************************************
	/**
	 * Button texts (string ids).
	 */
	public static class TEXT
	{
		public static final int OK = android.R.string.ok;
		public static final int CANCEL = android.R.string.cancel;
		public static final int CLOSE = R.string.common_close;
		public static final int YES = R.string.common_yes;
		public static final int NO = R.string.common_no;
		public static final int ABORT = R.string.common_abort;
	}

	/**
	 * Message icons (drawable ids).
	 */
	public static class ICON
	{
		public static final int INFO = R.drawable.common_icon_information;
		public static final int ERROR = R.drawable.common_icon_caution;
		public static final int ALERT = R.drawable.common_icon_caution;
	}


//**************************************************
//変数
//**************************************************
	private final DialogFrame _frame;


//**************************************************
//コンストラクタ
//**************************************************
	public DialogBase(Context context)
	{
		// The context goes to Dialog unchanged, so getContext() wraps it once at most.
		super(context);
		// The frame is built here, so setView and findViewById work from onCreate on and the
		// title and icon may be set at any time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog_frame);
		_frame = new DialogFrame(this,getWindow().getDecorView());
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * false hides the title bar (icon and title).
	 */
	public void requestTitle(boolean show)
	{
		_frame.requestTitle(show);
	}

	/**
	 * 0 removes the icon.
	 */
	public void setIcon(int id)
	{
		_frame.setIcon(id);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		_frame.setTitle(title);
	}

	/**
	 * Inflates the layout into the content area, replacing what was there.
	 */
	public void setView(int layout)
	{
		_frame.setView(LayoutInflater.from(getContext()),layout);
	}

	/**
	 * which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL, text a TEXT value. A click
	 * calls listener.onClick(this, which) and does not close the dialog.
	 */
	public void setButton(int which, int text, DialogInterface.OnClickListener listener)
	{
		_frame.setButton(which,text,listener);
	}

	public Button getButton(int which)
	{
		return _frame.getButton(which);
	}
}
