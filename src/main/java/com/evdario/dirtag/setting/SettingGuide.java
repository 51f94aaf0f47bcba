/*
 * Reads and writes the int stored under "guide", defaulting to 1.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingGuide {
	public static final String KEY = "guide";
	public static final int DEFAULT = 1;
	public static final int getValue() {
		int rtn = DEFAULT;
		try {
			// An exception here is swallowed without logging, and DEFAULT is returned.
			SharedPreferences preferences = Setting.preferences();
			rtn = preferences.getInt(KEY, DEFAULT);
		} catch (Exception e) {
		}
		return rtn;
	}
	public static final void setValue(int value) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			// commit writes synchronously; listeners registered with Setting receive the "guide"
			// key.
			editor.putInt(KEY, value);
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
