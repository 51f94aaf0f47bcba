package com.evdario.dirtag.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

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
	private final View _view_title;
	private final View _view_title_line;
	private final ImageView _view_icon;
	private final TextView _view_text;
	private final ViewGroup _view_content;
	private final View _view_button;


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
		_view_title = findViewById(R.id.common_dialog_title);
		_view_title_line = findViewById(R.id.common_dialog_title_line);
		_view_icon = (ImageView)findViewById(R.id.common_dialog_title_icon);
		_view_text = (TextView)findViewById(R.id.common_dialog_title_text);
		_view_content = (ViewGroup)findViewById(R.id.common_dialog_content);
		_view_button = findViewById(R.id.common_dialog_button);
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * false hides the title bar (icon and title).
	 */
	public void requestTitle(boolean show)
	{
		try
		{
			_view_title.setVisibility(show ? View.VISIBLE : View.GONE);
			_view_title_line.setVisibility(show ? View.VISIBLE : View.GONE);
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
	 * 0 removes the icon.
	 */
	public void setIcon(int id)
	{
		try
		{
			if (id != 0)
				_view_icon.setImageResource(id);
			else
				_view_icon.setImageDrawable(null);
			_view_icon.setVisibility(id != 0 ? View.VISIBLE : View.GONE);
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
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		try
		{
			_view_text.setText(title);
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
	 * Inflates the layout into the content area, replacing what was there.
	 */
	public void setView(int layout)
	{
		try
		{
			_view_content.removeAllViews();
			LayoutInflater.from(getContext()).inflate(layout,_view_content,true);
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
	 * which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL, text a TEXT value. A click
	 * calls listener.onClick(this, which) and does not close the dialog.
	 */
	public void setButton(final int which, int text, final DialogInterface.OnClickListener listener)
	{
		try
		{
			Button view = getButton(which);
			view.setText(text);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						if (listener != null)
							listener.onClick(DialogBase.this,which);
					}
					catch (Exception e)
					{
						UtilityLog.error(e);
					}
				}
			});
			view.setVisibility(View.VISIBLE);
			_view_button.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド
//**************************************************
	public Button getButton(int which)
	{
		Button rtn = null;
		try
		{
			switch (which)
			{
				case DialogInterface.BUTTON_POSITIVE:
					rtn = (Button)findViewById(R.id.common_dialog_button_positive);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					rtn = (Button)findViewById(R.id.common_dialog_button_negative);
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					rtn = (Button)findViewById(R.id.common_dialog_button_neutral);
					break;
			}
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		return rtn;
	}
}
