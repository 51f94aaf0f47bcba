/*
 * Persists the tag sort order as a VALUE name under "order_tag", with NAME_ASC as default.
 */
package com.evdario.dirtag.setting;

import android.content.SharedPreferences;

import com.evdario.dirtag.utility.UtilityLog;

public class SettingOrderTag {
	public static enum VALUE {
		NAME_ASC,
		NAME_DESC,
		ADD_ASC,
		ADD_DESC,
	}
	public static final String KEY = "order_tag";
	public static final VALUE DEFAULT = VALUE.NAME_ASC;
	public static final VALUE getValue() {
		VALUE rtn = DEFAULT;
		try {
			SharedPreferences preferences = Setting.preferences();
			// A missing key yields "NAME_ASC", which valueOf maps back to DEFAULT; an unmatched
			// string throws, and the logged fallback is NAME_ASC as well.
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
			// Renaming a constant makes earlier stored names unreadable, and they then come back
			// as NAME_ASC.
			editor.putString(KEY, value.name());
			editor.commit();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
