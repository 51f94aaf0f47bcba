/*
 * Uses the path's details dialog at the storage root, which reports two items, to create a folder
 * and then a file. The name dialog answers an empty name, a name with a slash and an existing name
 * each with its own message and stays open. A good name closes it, and once the work has run, the
 * new item is on disk and selected in the list.
 */
package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Job 4: create a folder and a file from the path's details. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest {
  @Test
  public void create() throws Exception {
    File home = Environment.getExternalStorageDirectory();
    assertTrue(new File(home, "a.txt").createNewFile());
    assertTrue(new File(home, "b").mkdir());
    Main main = Local.tagged(Intent.ACTION_MAIN);

    main.findViewById(R.id.path).performLongClick();
    Local.run();
    View more = Local.dialog().getWindow().getDecorView();
    assertEquals(home.getAbsolutePath() + "/", Local.text(more, R.id.path));
    // The count of a.txt and b.
    assertEquals("2", Local.text(more, R.id.items));
    more.findViewById(R.id.dir).performClick();
    DialogBase add = (DialogBase) Local.dialog();
    assertEquals(Local.string(R.string.dialog_item_add_msg_1), Local.name(add, ""));
    assertEquals(Local.string(R.string.dialog_item_add_msg_3), Local.name(add, "x/y"));
    assertEquals(Local.string(R.string.dialog_item_add_msg_2), Local.name(add, "a.txt"));
    assertTrue(add.isShowing());
    // null means no message showed, so the name was taken.
    assertNull(Local.name(add, "sub"));
    Local.run();
    assertTrue(new File(home, "sub").isDirectory());
    // The new folder is the selected row after the next load.
    assertEquals("sub", Local.selected(main));

    main.findViewById(R.id.path).performLongClick();
    Local.run();
    Local.dialog().findViewById(R.id.file).performClick();
    assertNull(Local.name((DialogBase) Local.dialog(), "new.txt"));
    Local.run();
    assertTrue(new File(home, "new.txt").isFile());
    // Folders first by name, then files by name.
    assertEquals(Arrays.asList("b", "sub", "a.txt", "new.txt"), Local.rows(main));
    assertEquals("new.txt", Local.selected(main));
  }
}
