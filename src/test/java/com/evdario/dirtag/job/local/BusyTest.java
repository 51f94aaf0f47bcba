/*
 * Checks Main's menu and spinner while work is pending and after it has run, then runs a failing
 * rename. For the busy case, a home reset is started but the work is not run. The action bar
 * entries are then disabled and the framework's progress_circular spinner shows, and after
 * Local.run it is the reverse. Two listeners that unregister from inside onWorkEnd each still
 * receive the end of the failed work, whose message is err_1.
 */
package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.msg.notify.NotifyWork;
import com.evdario.dirtag.work.WorkClient;
import com.evdario.dirtag.work.WorkEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 7: the menu and the spinner while work runs, and a failing work's message and end. */
@RunWith(RobolectricTestRunner.class)
public class BusyTest {
  @Test
  public void busyAndErrors() throws Exception {
    File home = Environment.getExternalStorageDirectory();
    assertTrue(new File(home, "a.txt").createNewFile());
    Main main = Local.tagged(Intent.ACTION_MAIN);
    // The action bar's spinner is the framework's own view, looked up by name in the android
    // package.
    View spinner = main.getWindow().getDecorView().findViewById(
        main.getResources().getIdentifier("progress_circular", "id", "android"));

    for (boolean busy : new boolean[] {true, false}) {
      if (busy) {
        // Starts a reset without Local.run, so the work stays pending for the busy check.
        Local.pathPopup(main, R.id.popup_tool_reset);
        Local.press(DialogInterface.BUTTON_POSITIVE);
        // Another app's broadcast of the work action is no reply: the work stays busy.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WorkClient.ACTION.EVENT));
        Host.idle();
        assertTrue(WorkClient.isBusy());
      } else {
        Local.run();
      }
      MenuBuilder menu = new MenuBuilder(main);
      main.onCreateOptionsMenu(menu);
      // Add-tag and other entries are enabled only when no work is pending.
      assertEquals(!busy, menu.findItem(R.id.action_tag_add).isEnabled());
      assertEquals(!busy, menu.findItem(R.id.action_others).isEnabled());
      assertEquals(busy, spinner.isShown());
    }

    // Listeners that leave from their own callback each still get the end.
    final int[] ends = new int[1];
    for (int i = 0; i < 2; i++) {
      NotifyWork.register(new NotifyWork.OnNotifyListener() {
        @Override
        public void onWorkStart(WorkEvent event) {
        }

        @Override
        public void onWorkEnd(WorkEvent event) {
          ends[0]++;
          // Unregistering inside the callback must not stop the other listener from getting its
          // end.
          NotifyWork.unregister(this);
        }
      });
    }
    // b.txt is made only after the list has loaded, and the rename of a.txt onto it then fails in
    // the work with err_1, leaving a.txt in place.
    assertTrue(new File(home, "b.txt").createNewFile());
    Local.longPress(main, "a.txt");
    Local.dialog().findViewById(R.id.rename).performClick();
    Local.name((DialogBase) Local.dialog(), "b.txt");
    Local.run();
    assertEquals(Local.string(R.string.work_event_err_1), Local.message());
    // Each of the two listeners got the end exactly once.
    assertEquals(2, ends[0]);
    assertTrue(new File(home, "a.txt").exists());
  }
}
