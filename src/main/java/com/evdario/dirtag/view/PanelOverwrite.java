/*
 * Radio group inflated from a layout whose three buttons stand for the overwrite choices forbid,
 * permit and rename. set() checks the button for a value and get() turns the checked button back
 * into a value, so the two must use the same button ids.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.evdario.dirtag.R;
import com.evdario.dirtag.setting.SettingOverwrite;
import com.evdario.dirtag.utility.UtilityLog;

public class PanelOverwrite extends RadioGroup {
	
	public PanelOverwrite(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final LayoutInflater INFLATER = LayoutInflater.from(context);
		INFLATER.inflate(R.layout.panel_overwrite, this, true);
	}
	
	public void set(SettingOverwrite.VALUE value) {
		try {
			// Forbid is checked if the value matches no case.
			int id = R.id.forbid;
			
			switch (value) {
			case FORBID:
				id = R.id.forbid;
				break;
			case PERMIT:
				id = R.id.permit;
				break;
			case RENAME:
				id = R.id.rename;
				break;
			}
			
			this.check(id);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public SettingOverwrite.VALUE get() {
		// Returned when no button is checked (-1) or an error is logged.
		SettingOverwrite.VALUE rtn = SettingOverwrite.DEFAULT;

		try {
			final int ID = getCheckedRadioButtonId();
			
			switch (ID) {
			case R.id.rename:
				rtn = SettingOverwrite.VALUE.RENAME;
				break;
			case R.id.forbid:
				rtn = SettingOverwrite.VALUE.FORBID;
				break;
			case R.id.permit:
				rtn = SettingOverwrite.VALUE.PERMIT;
				break;
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		
		return rtn;
	}
	
}
