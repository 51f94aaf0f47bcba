/*
 * Shows a checkbox for the hide flag of a filter item's bit value and returns a rebuilt value
 * through OnSetListener on OK. show stores the incoming value, and onStart sets the checkbox from
 * its HIDE bit on each showing.
 */
package com.evdario.dirtag.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.evdario.dirtag.App;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.setting.SettingFilterItem;
import com.evdario.dirtag.utility.UtilityLog;

/**
 * Edits a filter bit value; only the hide bit is exposed.
 */
public class DialogFilterItem extends DialogBase implements DialogInterface.OnClickListener {

	/**
	 * @see CheckBox
	 */
	private CheckBox _view_hide;
	
	/**
	 * @see OnSetListener
	 */
	private OnSetListener _listener;
	
	private int _value;
	
	public DialogFilterItem(Context context) {
		super(context);
	}
	
	public void setOnSetListener(OnSetListener listener) {
		_listener = listener;
	}
	
	public void show(int value) {
		_value = value;
		
		super.show();
	}
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			setTitle(R.string.dialog_filter_item);
			setView(R.layout.dialog_filter_item);
			
			_view_hide = (CheckBox)findViewById(R.id.hide);
			
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Checked whenever the HIDE bit is set, whatever the other bits hold.
			_view_hide.setChecked(
				(_value & SettingFilterItem.FLAG.HIDE) != 0x0
			);
			
			// Cancel takes focus.
			Button buttonCancel = getButton(DialogInterface.BUTTON_NEGATIVE);
			buttonCancel.requestFocus();
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			try {
				if (id == DialogInterface.BUTTON_POSITIVE) {
					// There is no busy check here. Only a missing listener keeps the dialog open,
					// through SkipException.
					if (_listener == null) throw new App.SkipException();
					
					// The result starts from zero rather than from _value, so other bits in the
					// input are dropped. For example, an input of HIDE plus any other flag, with
					// the box left checked, returns HIDE alone.
					int value = 0x0;
					
					if (_view_hide.isChecked()) {
						value |= SettingFilterItem.FLAG.HIDE;
					}
					
					_listener.onSet(value);
				}
	
				dismiss();
			} catch (App.SkipException skip) {}
		} catch (Exception error) {
			UtilityLog.error(error);
		}
	}
	
	public interface OnSetListener {
	
		public void onSet(int value);
		
	}
}
