/*
 * Reads and writes the boolean stored under "cart" in Setting's shared preferences, defaulting to
 * false.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingCart {
	public static final String KEY = "cart";
	public static final boolean DEFAULT = false;
	public static final boolean getValue() {
		boolean rtn = DEFAULT;
		try {
			SharedPreferences preferences = Setting.preferences();
			// If reading fails, rtn keeps DEFAULT, so callers get false rather than an exception.
			rtn = preferences.getBoolean(KEY, DEFAULT);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	public static final void setValue(boolean value) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putBoolean(KEY, value);
			// commit writes synchronously, and its boolean result is not checked.
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
