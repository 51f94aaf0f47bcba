package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.local.ServerFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Job 5: an item's details, its location, rename, delete and flags. */
@RunWith(RobolectricTestRunner.class)
public class ItemMoreTest {
  @Test
  public void itemDetails() throws Exception {
    File home = Environment.getExternalStorageDirectory();
    BrowseTest.file(new File(home, "a.txt"), 3, 1000);
    assertTrue(new File(home, "dir").mkdir());
    assertTrue(new File(home, "dir/x.txt").createNewFile());
    Main main = Local.tagged(Intent.ACTION_MAIN);

    View row = Local.row(main, "a.txt");
    Local.longPress(main, "a.txt");
    DialogBase more = (DialogBase) Local.dialog();
    View view = more.getWindow().getDecorView();
    assertTrue(view.findViewById(R.id.icon_file).isShown());
    assertEquals("a.txt", Local.text(view, R.id.name));
    // The dialog shows the same time text as the row, and that text is not empty.
    assertEquals(Local.text(row, R.id.time), Local.text(view, R.id.time));
    assertFalse(Local.text(view, R.id.time).isEmpty());
    // The size reads as Formatter shows 3 bytes.
    assertEquals(Formatter.formatFileSize(main, 3), Local.text(view, R.id.size));
    // The path is prefixed by "Home", the tag name that tagged gave.
    assertEquals("Home - " + home.getAbsolutePath() + "/", Local.text(view, R.id.path));

    view.findViewById(R.id.copy).performClick();
    ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("file://" + home.getAbsolutePath() + "/a.txt", clip.getPrimaryClip().getItemAt(0).getText().toString());

    view.findViewById(R.id.flag).performClick();
    // The flag button starts ServerFlag; its negative button finishes it.
    ServerFlag flag = Host.started(main, ServerFlag.class);
    assertTrue(((CheckBox) flag.findViewById(R.id.read)).isChecked());
    assertTrue(((CheckBox) flag.findViewById(R.id.write)).isChecked());
    flag.findViewById(R.id.common_dialog_button_negative).performClick();
    assertTrue(flag.isFinishing());

    view.findViewById(R.id.rename).performClick();
    DialogBase name = (DialogBase) Local.dialog();
    assertEquals(Local.string(R.string.dialog_item_name_msg_1), Local.name(name, ""));
    // The colon and the existing folder name each get their own message.
    assertEquals(Local.string(R.string.dialog_item_name_msg_3), Local.name(name, "x:y"));
    assertEquals(Local.string(R.string.dialog_item_name_msg_2), Local.name(name, "dir"));
    Local.name(name, "c.txt");
    Local.run();
    // A successful rename also closes the details dialog.
    assertFalse(more.isShowing());
    assertEquals(Arrays.asList("dir", "c.txt"), Local.rows(main));
    assertTrue(new File(home, "c.txt").isFile());

    // First without the force box, then with it, on dir, which holds x.txt.
    for (boolean force : new boolean[] {false, true}) {
      // The row's tool button opens a popup whose more entry opens the details.
      Local.row(main, "dir").findViewById(R.id.tool).performClick();
      Local.popup(R.id.popup_item_more);
      Local.dialog().findViewById(R.id.delete).performClick();
      CheckBox box = (CheckBox) Local.dialog().findViewById(R.id.force);
      assertTrue(box.isShown());
      box.setChecked(force);
      Local.press(DialogInterface.BUTTON_POSITIVE);
      Local.run();
      // Without force the work fails with err_1 and dir remains; with force, no message shows and
      // dir is gone.
      assertEquals(force ? null : Local.string(R.string.work_item_delete_err_1), Local.message());
      assertEquals(!force, new File(home, "dir").exists());
    }
    assertEquals(Arrays.asList("c.txt"), Local.rows(main));
  }
}
