package com.evdario.dirtag.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

/**
 * An activity that looks like a DialogBase. The int extra "theme" picks the dialog theme (0 dark,
 * 1 light). Buttons only report the click: dismiss() finishes keeping the result set, cancel()
 * finishes with RESULT_CANCELED.
 */
public class DialogActivity extends Activity implements DialogInterface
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
	}

	private static final class THEME
	{
		public static final String EXTRA = "theme";
		public static final int DARK = 0;
		public static final int LIGHT = 1;
	}


//**************************************************
//変数
//**************************************************
	private ImageView _view_icon;
	private TextView _view_text;
	private ViewGroup _view_content;
	private View _view_button;


//**************************************************
//メソッド (Activity)
//**************************************************
	@Override
	protected void onCreate(Bundle saved)
	{
		try
		{
			// The theme has to be set before the window is made.
			int theme = getIntent().getIntExtra(THEME.EXTRA,THEME.DARK);
			setTheme(theme == THEME.LIGHT ? R.style.common_DialogTheme_Light : R.style.common_DialogTheme_Dark);
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
		super.onCreate(saved);
		try
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.common_dialog_frame);
			_view_icon = (ImageView)findViewById(R.id.common_dialog_title_icon);
			_view_text = (TextView)findViewById(R.id.common_dialog_title_text);
			_view_content = (ViewGroup)findViewById(R.id.common_dialog_content);
			_view_button = findViewById(R.id.common_dialog_button);
			_view_text.setText(getTitle());
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド (Activity)
//**************************************************
	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title,color);
		try
		{
			if (_view_text != null)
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
			getLayoutInflater().inflate(layout,_view_content,true);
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
	 * calls listener.onClick(this, which) and does not finish the activity.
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
							listener.onClick(DialogActivity.this,which);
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
	private Button getButton(int which)
	{
		Button rtn = null;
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
		return rtn;
	}


//**************************************************
//メソッド (DialogInterface)
//**************************************************
	/**
	 * Finishes with the result already set (RESULT_CANCELED if none).
	 */
	@Override
	public void dismiss()
	{
		try
		{
			finish();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}


//**************************************************
//メソッド (DialogInterface)
//**************************************************
	@Override
	public void cancel()
	{
		try
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}
}
