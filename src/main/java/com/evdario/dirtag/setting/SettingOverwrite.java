/*
 * Defines the overwrite choices FORBID, PERMIT and RENAME, with FORBID as default; nothing here
 * stores them.
 */
package com.evdario.dirtag.setting;

public class SettingOverwrite {
	public static enum VALUE {
		FORBID,
		PERMIT,
		RENAME,
	}
	public static final VALUE DEFAULT = VALUE.FORBID;
}
