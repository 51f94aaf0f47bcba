/*
 * Keeps the theme as a VALUE name, DARK or LIGHT, under "theme", defaulting to DARK.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingTheme {
	public static enum VALUE {
		DARK,
		LIGHT,
	}
	public static final String KEY = "theme";
	public static final VALUE DEFAULT = VALUE.DARK;
	public static final VALUE getValue() {
		VALUE rtn = DEFAULT;
		try {
			SharedPreferences preferences = Setting.preferences();
			// valueOf needs the exact constant name; a stored "dark" or "LIGHT " throws, is
			// logged, and yields DARK.
			String value = preferences.getString(KEY, DEFAULT.name());
			rtn = VALUE.valueOf(value);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	public static final void setValue(VALUE value) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			// Writing name() keeps the stored form readable by valueOf in getValue.
			editor.putString(KEY, value.name());
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
