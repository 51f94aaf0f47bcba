/*
 * Checks isLaunch(install, now) on the three guide dialogs. Each guide is due only strictly after
 * its delay from the install time: plugin has no delay, promote waits 2 days and review waits 4.
 * Once its setting is false, a guide is not due at any age.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdario.dirtag.setting.SettingGuidePlugin;
import com.evdario.dirtag.setting.SettingGuidePromote;
import com.evdario.dirtag.setting.SettingGuideReview;
import com.evdario.dirtag.win.dialog.DialogGuidePlugin;
import com.evdario.dirtag.win.dialog.DialogGuidePromote;
import com.evdario.dirtag.win.dialog.DialogGuideReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideRuleTest {
  /**
   * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
   */
  private static final long DAY = 24 * 60 * 60 * 1000L;
  private static final long BASE = 1400000000000L;

  @Test
  public void eachGuideWaitsItsDaysAfterTheInstallUntilItsBoxStopsIt() {
    assertFalse(DialogGuidePlugin.isLaunch(BASE, BASE));
    // Equal times give false and one millisecond later gives true, so the bound is strict.
    assertTrue(DialogGuidePlugin.isLaunch(BASE, BASE + 1));
    assertFalse(DialogGuidePromote.isLaunch(BASE, BASE + 2 * DAY));
    assertTrue(DialogGuidePromote.isLaunch(BASE, BASE + 2 * DAY + 1));
    assertFalse(DialogGuideReview.isLaunch(BASE, BASE + 4 * DAY));
    assertTrue(DialogGuideReview.isLaunch(BASE, BASE + 4 * DAY + 1));

    SettingGuidePlugin.setValue(false);
    SettingGuidePromote.setValue(false);
    SettingGuideReview.setValue(false);
    // With the settings off, none of the three guides launches, even 100 days after the install.
    assertFalse(DialogGuidePlugin.isLaunch(BASE, BASE + 100 * DAY));
    assertFalse(DialogGuidePromote.isLaunch(BASE, BASE + 100 * DAY));
    assertFalse(DialogGuideReview.isLaunch(BASE, BASE + 100 * DAY));
  }
}
