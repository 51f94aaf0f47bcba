/*
 * Stores the guide VERSION in SettingGuide at startup, writing only when the stored value differs.
 */
package com.evdario.dirtag;

import android.app.Application;

import com.evdario.dirtag.setting.SettingGuide;
import com.evdario.dirtag.utility.UtilityLog;

public class Guide {
  private static final int VERSION = 1;

  public static final void init(Application context) {
    try {
      int value = SettingGuide.getValue();
      // Any other stored value, lower or higher, is overwritten.
      if (value == VERSION) return;
      SettingGuide.setValue(VERSION);
    } catch (Exception e) {
      UtilityLog.error(e);
    }
  }
}
