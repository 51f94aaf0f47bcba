/*
 * Browses into an SFTP tag's folder and creates, renames and deletes items there, checking each
 * change on disk and in the rows. A file is put into the new folder directly on disk, so deleting
 * that folder needs the force box. The more() helper, also used by FlagTest, reaches an item's
 * detail tools.
 */
package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.job.local.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
  @Test
  public void browseCreateRenameAndDeleteOnThePluginsFolder() throws Exception {
    File docs = new File(Plugins.files(Host.plugin("sftp"), "docs/a.txt=a", "b.txt=b"), "docs");
    Main main = Local.launch(Intent.ACTION_MAIN);
    Plugins.add(main, 1, "Box", "{\"user\":\"me\"}", "/");
    // Opening docs lists only a.txt.
    Local.tap(main, "docs");
    assertEquals(Arrays.asList("a.txt"), Local.rows(main));

    // A long click on the path offers the new-folder tool.
    assertTrue(main.findViewById(R.id.path).performLongClick());
    Host.idle();
    Local.dialog().findViewById(R.id.dir).performClick();
    Local.name((DialogBase) Local.dialog(), "new");
    Local.run();
    assertTrue(new File(docs, "new").isDirectory());
    Plugins.files(docs, "new/inner.txt=i");

    more(main, "a.txt", R.id.rename);
    Local.name((DialogBase) Local.dialog(), "c.txt");
    Local.run();
    assertEquals("a", Plugins.read(new File(docs, "c.txt")));
    // The folder "new" is listed ahead of "c.txt".
    assertEquals(Arrays.asList("new", "c.txt"), Local.rows(main));

    more(main, "new", R.id.delete);
    Local.dialog().findViewById(R.id.force).performClick();
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    assertFalse(new File(docs, "new").exists());
    assertEquals(Arrays.asList("c.txt"), Local.rows(main));
    // Up goes back to the tag's root.
    main.findViewById(R.id.up).performClick();
    Local.run();
    assertEquals(Arrays.asList("docs", "b.txt"), Local.rows(main));
  }

  /** Opens a row's details through its popup and taps one of their tools. */
  static void more(Main main, String name, int tool) {
    // Host.idle follows each tap, so the popup, then the detail dialog, is looked up after it is
    // shown.
    Local.row(main, name).findViewById(R.id.tool).performClick();
    Host.idle();
    Local.popup(R.id.popup_item_more);
    Local.dialog().findViewById(tool).performClick();
    Host.idle();
  }
}
