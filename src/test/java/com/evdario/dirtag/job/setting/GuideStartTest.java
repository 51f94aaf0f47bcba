/*
 * Checks that each start of Main opens at most one guide dialog, the first one that is due and
 * still enabled. Ticking a guide's box and pressing the positive button stops that guide from
 * opening again. Ui.installed dates the install a number of days back before each launch. The
 * shown list is read again after each launch, and count tracks how many guides it should hold.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.win.dialog.DialogGuidePlugin;
import com.evdario.dirtag.win.dialog.DialogGuidePromote;
import com.evdario.dirtag.win.dialog.DialogGuideReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideStartTest {
  @Test
  public void eachStartOpensOneGuideUntilItsBoxIsChecked() throws Exception {
    // A GET_CONTENT launch, run through its whole lifecycle, must open no guide.
    Ui.launch(Intent.ACTION_GET_CONTENT).pause().stop().destroy();
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    assertEquals(0, shown.size());
    // Days since the install, and the guide that start opens: promote waits 2 days, review 4.
    int[] days = {3, 3, 3, 5, 5};
    // Trace: on day 3, plugin opens and then promote. The third day-3 start opens nothing, because
    // both are stopped and review is not due until after day 4. Review opens on day 5, and then
    // nothing is left.
    Class<?>[] guides = {DialogGuidePlugin.class, DialogGuidePromote.class, null, DialogGuideReview.class, null};
    int count = 0;
    for (int i = 0; i < days.length; i++) {
      Ui.installed(days[i]);
      ActivityController<Main> main = Ui.launch(Intent.ACTION_MAIN);
      if (guides[i] != null) {
        // The list taken before the loop is used here again, and its size grows as guides open, so
        // count indexes the newest dialog.
        DialogBase guide = (DialogBase) shown.get(count++);
        assertEquals(guides[i], guide.getClass());
        ((CheckBox) guide.findViewById(R.id.flag)).performClick();
        // The box is ticked before the positive button is pressed, so the guide is turned off when
        // the dialog closes.
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      }
      assertEquals(count, shown.size());
      main.pause().stop().destroy();
    }
  }
}
