package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 7: the menu and the spinner while work runs, and a failing work's message. */
@RunWith(RobolectricTestRunner.class)
public class BusyTest {
  @Test
  public void busyAndErrors() throws Exception {
    File home = Environment.getExternalStorageDirectory();
    assertTrue(new File(home, "a.txt").createNewFile());
    Main main = Local.tagged(Intent.ACTION_MAIN);
    View spinner = main.getWindow().getDecorView().findViewById(
        main.getResources().getIdentifier("progress_circular", "id", "android"));

    for (boolean busy : new boolean[] {true, false}) {
      if (busy) {
        Local.pathPopup(main, R.id.popup_tool_reset);
        Local.press(DialogInterface.BUTTON_POSITIVE);
      } else {
        Local.run();
      }
      MenuBuilder menu = new MenuBuilder(main);
      main.onCreateOptionsMenu(menu);
      assertEquals(!busy, menu.findItem(R.id.action_tag_add).isEnabled());
      assertEquals(!busy, menu.findItem(R.id.action_others).isEnabled());
      assertEquals(busy, spinner.isShown());
    }

    assertTrue(new File(home, "b.txt").createNewFile());
    Local.longPress(main, "a.txt");
    Local.dialog().findViewById(R.id.rename).performClick();
    Local.name((DialogBase) Local.dialog(), "b.txt");
    Local.run();
    assertEquals(Local.string(R.string.work_event_err_1), Local.message());
    assertTrue(new File(home, "a.txt").exists());
  }
}
