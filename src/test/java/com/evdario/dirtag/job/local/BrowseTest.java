/*
 * Browses the external storage root with a local tag. It goes into folders and back by the up
 * button, the DEL key and the home set from the path popup. It refreshes by the update action to
 * see a new file, steps through the six sort orders, and turns off hiding to show .hidden. The
 * files get distinct sizes and times, so each order gives a different list.
 */
package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Job 3: browse folders, go up and home, update, sort and filter. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
  @Test
  public void browse() throws Exception {
    File home = Environment.getExternalStorageDirectory();
    File dir = new File(home, "dir");
    assertTrue(new File(dir, "inner").mkdirs());
    // Sizes and times: b.txt 1 and 1000, a.txt 3 and 2000, .hidden 4 and 3000, and later c.txt 2
    // and 500.
    file(new File(home, "b.txt"), 1, 1000);
    file(new File(home, "a.txt"), 3, 2000);
    file(new File(home, ".hidden"), 4, 3000);
    Main main = Local.tagged(Intent.ACTION_MAIN);
    String path = home.getAbsolutePath() + "/";
    assertEquals(path, Local.text(main.findViewById(R.id.tool), R.id.path));
    // .hidden is left out, and the folder comes before the files sorted by name.
    assertEquals(Arrays.asList("dir", "a.txt", "b.txt"), Local.rows(main));

    Local.tap(main, "dir");
    assertEquals(path + "dir/", Local.text(main.findViewById(R.id.tool), R.id.path));
    assertEquals(Arrays.asList("inner"), Local.rows(main));
    main.findViewById(R.id.up).performClick();
    Local.run();
    assertEquals(Arrays.asList("dir", "a.txt", "b.txt"), Local.rows(main));
    Local.tap(main, "dir");
    // The DEL key goes up one folder, like the up button.
    main.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    Local.run();
    assertEquals(path, Local.text(main.findViewById(R.id.tool), R.id.path));

    Local.tap(main, "dir");
    // Sets dir as the home, so popup_tool_home from inner returns to dir and popup_tool_reset goes
    // back to the storage root.
    Local.pathPopup(main, R.id.popup_tool_set);
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.tap(main, "inner");
    Local.pathPopup(main, R.id.popup_tool_home);
    Local.run();
    assertEquals(path + "dir/", Local.text(main.findViewById(R.id.tool), R.id.path));
    Local.pathPopup(main, R.id.popup_tool_reset);
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    assertEquals(path, Local.text(main.findViewById(R.id.tool), R.id.path));

    // c.txt is made after the listing loaded and shows only after the update action.
    file(new File(home, "c.txt"), 2, 500);
    Local.menu(main, R.id.action_update);
    Local.run();
    assertEquals(Arrays.asList("dir", "a.txt", "b.txt", "c.txt"), Local.rows(main));

    // Orders by entry index: name ascending and descending, time ascending (c 500, b 1000, a 2000)
    // and descending, size ascending (b 1, c 2, a 3) and descending; the ascending orders put the
    // folder first and the descending ones last.
    String[][] orders = {
      {"dir", "a.txt", "b.txt", "c.txt"}, {"c.txt", "b.txt", "a.txt", "dir"},
      {"dir", "c.txt", "b.txt", "a.txt"}, {"a.txt", "b.txt", "c.txt", "dir"},
      {"dir", "b.txt", "c.txt", "a.txt"}, {"a.txt", "c.txt", "b.txt", "dir"},
    };
    for (int i = 0; i < orders.length; i++) {
      Local.pathPopup(main, R.id.popup_tool_order);
      ((ListView) Local.dialog().findViewById(R.id.list)).performItemClick(null, i, i);
      Local.run();
      assertEquals("order " + i, Arrays.asList(orders[i]), Local.rows(main));
    }

    // The last order chosen, size descending, is still in force, so .hidden, with size 4, leads.
    Local.pathPopup(main, R.id.popup_tool_filter);
    ((CheckBox) Local.dialog().findViewById(R.id.hide)).setChecked(false);
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    assertEquals(Arrays.asList(".hidden", "a.txt", "c.txt", "b.txt", "dir"), Local.rows(main));
  }

  /** Writes a file of the given size and modification time. */
  static void file(File file, int size, long time) throws Exception {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[size]);
    }
    // setLastModified returns false when it fails, which the assertion catches.
    assertTrue(file.setLastModified(time));
  }
}
