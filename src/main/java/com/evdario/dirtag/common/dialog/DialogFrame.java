package com.evdario.dirtag.common.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

/**
 * The frame that DialogBase and DialogActivity share (layout common_dialog_frame): a title bar
 * (icon and title), a content area filled by setView and a button bar. Buttons only report the
 * click: the listener closes the dialog when it wants to.
 */
final class DialogFrame
{
//**************************************************
//変数
//**************************************************
	private final DialogInterface _dialog;
	private final View _view_title;
	private final View _view_title_line;
	private final ImageView _view_icon;
	private final TextView _view_text;
	private final ViewGroup _view_content;
	private final View _view_button;
	private final Button _view_positive;
	private final Button _view_negative;
	private final Button _view_neutral;


//**************************************************
//コンストラクタ
//**************************************************
	DialogFrame(DialogInterface dialog, View root)
	{
		_dialog = dialog;
		_view_title = root.findViewById(R.id.common_dialog_title);
		_view_title_line = root.findViewById(R.id.common_dialog_title_line);
		_view_icon = (ImageView)root.findViewById(R.id.common_dialog_title_icon);
		_view_text = (TextView)root.findViewById(R.id.common_dialog_title_text);
		_view_content = (ViewGroup)root.findViewById(R.id.common_dialog_content);
		_view_button = root.findViewById(R.id.common_dialog_button);
		_view_positive = (Button)root.findViewById(R.id.common_dialog_button_positive);
		_view_negative = (Button)root.findViewById(R.id.common_dialog_button_negative);
		_view_neutral = (Button)root.findViewById(R.id.common_dialog_button_neutral);
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * false hides the title bar (icon and title).
	 */
	void requestTitle(boolean show)
	{
		_view_title.setVisibility(show ? View.VISIBLE : View.GONE);
		_view_title_line.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 0 removes the icon.
	 */
	void setIcon(int id)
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

	void setTitle(CharSequence title)
	{
		_view_text.setText(title);
	}

	/**
	 * Inflates the layout into the content area, replacing what was there.
	 */
	void setView(LayoutInflater inflater, int layout)
	{
		try
		{
			_view_content.removeAllViews();
			inflater.inflate(layout,_view_content,true);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	/**
	 * which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL, text a TEXT value. A click
	 * calls listener.onClick(dialog, which) and does not close the dialog.
	 */
	void setButton(final int which, int text, final DialogInterface.OnClickListener listener)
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
							listener.onClick(_dialog,which);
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

	Button getButton(int which)
	{
		Button rtn = null;
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
				rtn = _view_positive;
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				rtn = _view_negative;
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				rtn = _view_neutral;
				break;
		}
		return rtn;
	}
}
