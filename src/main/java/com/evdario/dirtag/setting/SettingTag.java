/*
 * Stores a long under "tag", using -1 as the value when none has been saved.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingTag {
	public static final String KEY = "tag";
	public static final long DEFAULT = -1;
	public static final long getValue() {
		long rtn = DEFAULT;
		try {
			SharedPreferences preferences = Setting.preferences();
			// -1 comes back both when no tag is saved and when reading fails, so callers cannot
			// tell these apart.
			rtn = preferences.getLong(KEY, DEFAULT);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
	public static final void setValue(long value) {
		try {
			SharedPreferences.Editor editor = Setting.preferences().edit();
			editor.putLong(KEY, value);
			// commit writes on the calling thread before returning.
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
