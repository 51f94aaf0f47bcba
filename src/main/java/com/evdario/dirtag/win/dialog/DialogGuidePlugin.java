/*
 * Shows an HTML guide text with tappable links and a checkbox whose state is the inverse of the
 * SettingGuidePlugin value. isLaunch lets callers decide whether to show the guide: time must be
 * past base plus DELAY and the setting must be true. Ticking the box while the dialog is showing
 * stores false, so later isLaunch calls return false; unticking it stores true again.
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
import com.evdario.dirtag.setting.SettingGuidePlugin;
import com.evdario.dirtag.utility.UtilityLog;

public class DialogGuidePlugin extends DialogBase implements DialogInterface.OnClickListener {

	/**
	 * @see ScrollView
	 */
	private ScrollView _view_scroll;
	
	/**
	 * @see CheckBox
	 */
	private CheckBox _view_flag;
	
	/**
	 * @see TextView
	 */
	private TextView _view_text;
	
	public static final String NAME = "plugin";
	
	/**
	 * Zero times one day's milliseconds, so DELAY is 0 and isLaunch only needs time to be strictly
	 * greater than base.
	 */
	private static final long DELAY = 0 * ((1000L * 60L) * 60L) * 24L;
	
	public DialogGuidePlugin(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			Context context = getContext();
			
			// LinkMovementMethod lets the links in the text produced by Html.fromHtml respond to
			// taps.
			MovementMethod method = LinkMovementMethod.getInstance();
			Spanned text = Html.fromHtml(context.getString(R.string.dialog_guide_plugin_text));
			
			setIcon(R.drawable.ic_launcher);
			setTitle(R.string.dialog_guide_plugin);
			setView(R.layout.dialog_guide_plugin);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			// A touch outside the dialog does not close it.
			setCanceledOnTouchOutside(false);
			
			_view_scroll = (ScrollView)findViewById(R.id.scroll);
			_view_flag = (CheckBox)findViewById(R.id.flag);
			_view_text = (TextView)findViewById(R.id.text);
			
			_view_flag.setOnCheckedChangeListener(onFlag);
			_view_text.setMovementMethod(method);
			_view_text.setText(text);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Inverted: the box is checked when the stored setting is false. It is read again on
			// each start.
			boolean flag = !SettingGuidePlugin.getValue();
			
			_view_scroll.scrollTo(0, 0);
			_view_flag.setChecked(flag);
			
			Button buttonOK = getButton(DialogInterface.BUTTON_POSITIVE);
			buttonOK.requestFocus();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			dismiss();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	/**
	 * Returns false without reading the setting when time is not later than base + DELAY, for
	 * example base 1000 and time 1000. A settings read that throws also yields false.
	 */
	public static final boolean isLaunch(long base, long time) {
		boolean rtn = false;
		
		if (base + DELAY < time) {
			try {
				rtn = SettingGuidePlugin.getValue();
			} catch (Exception error) {
				UtilityLog.error(error);
			}
		}
		
		return rtn;
	}
	
	private final CheckBox.OnCheckedChangeListener onFlag = new CheckBox.OnCheckedChangeListener() {
	
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			try {
				// Writes only while isShowing is true, so checkbox changes made when the dialog is
				// not showing are not saved.
				if (isShowing()) {
					SettingGuidePlugin.setValue(!checked);
				}
			} catch (Exception error) {
				UtilityLog.error(error);
			}
		}
		
	};
}
