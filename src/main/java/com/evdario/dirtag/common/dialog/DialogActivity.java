package com.evdario.dirtag.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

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
	 * Button texts (string ids), those of DialogBase.
	 */
	public static class TEXT extends DialogBase.TEXT
	{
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
	private DialogFrame _frame;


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
			_frame = new DialogFrame(this,getWindow().getDecorView());
			_frame.setTitle(getTitle());
		}
		catch (Exception e)
		{
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title,color);
		if (_frame != null)
			_frame.setTitle(title);
	}


//**************************************************
//メソッド
//**************************************************
	/**
	 * 0 removes the icon.
	 */
	public void setIcon(int id)
	{
		_frame.setIcon(id);
	}

	/**
	 * Inflates the layout into the content area, replacing what was there.
	 */
	public void setView(int layout)
	{
		_frame.setView(getLayoutInflater(),layout);
	}

	/**
	 * which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL, text a TEXT value. A click
	 * calls listener.onClick(this, which) and does not finish the activity.
	 */
	public void setButton(int which, int text, DialogInterface.OnClickListener listener)
	{
		_frame.setButton(which,text,listener);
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
