/*
 * Persists the "stream" boolean through Setting.preferences(), defaulting to true.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingStream {
	public static final String KEY = "stream";
	public static final boolean DEFAULT = true;
	public static final boolean getValue() {
		boolean rtn = DEFAULT;
		try {
			SharedPreferences preferences = Setting.preferences();
			// A missing key, a non-boolean value or any other failure all yield true.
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
			// commit writes synchronously on the calling thread.
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
