/*
 * Stores an int of bit flags under "filter_item", where HIDE is bit 0x01 and is set by default.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingFilterItem {
	public static final String KEY = "filter_item";
	public static final int DEFAULT = FLAG.HIDE;
	public static final int getValue() {
		int rtn = DEFAULT;
		try {
			SharedPreferences preferences = Setting.preferences();
			// getInt returns DEFAULT, 1 with HIDE set, when the key is absent; a failure also
			// leaves 1.
			rtn = preferences.getInt(KEY, DEFAULT);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	public static final void setValue(int value) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putInt(KEY, value);
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	/**
	 * Flag values are bits: value & FLAG.HIDE is nonzero for 1 or 3 and zero for 0 or 2.
	 */
	public static class FLAG {
		public static final int HIDE = 0x01;
	}
}
