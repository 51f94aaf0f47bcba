/*
 * Checks that the Guide submenu opens each of the three guide dialogs even when all three guides
 * are turned off. With the three settings false, starting Main shows no dialog. Each menu path,
 * others then guide then the item, must then leave the matching dialog class as the latest dialog
 * shown.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.setting.SettingGuidePlugin;
import com.evdario.dirtag.setting.SettingGuidePromote;
import com.evdario.dirtag.setting.SettingGuideReview;
import com.evdario.dirtag.win.dialog.DialogGuidePlugin;
import com.evdario.dirtag.win.dialog.DialogGuidePromote;
import com.evdario.dirtag.win.dialog.DialogGuideReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideMenuTest {
  @Test
  public void theGuideMenuOpensEachGuideEvenWhenStopped() {
    SettingGuidePlugin.setValue(false);
    SettingGuidePromote.setValue(false);
    SettingGuideReview.setValue(false);
    Main main = Ui.launch(Intent.ACTION_MAIN).get();
    assertEquals(0, ShadowDialog.getShownDialogs().size());
    // These are parallel arrays: index i pairs a menu item id with the dialog class that item
    // opens.
    int[] items = {R.id.action_guide_plugin, R.id.action_guide_promote, R.id.action_guide_review};
    Class<?>[] guides = {DialogGuidePlugin.class, DialogGuidePromote.class, DialogGuideReview.class};
    for (int i = 0; i < items.length; i++) {
      Ui.tap(main, R.id.action_others, R.id.action_guide, items[i]);
      assertEquals(guides[i], ShadowDialog.getLatestDialog().getClass());
    }
  }
}
