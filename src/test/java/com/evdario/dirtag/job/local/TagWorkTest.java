/*
 * Runs through tag work on one Main, with a "Home" tag and a file in the storage root. It adds
 * "Root", switches back to "Home", renames it "Top" through ServerEdit, tries each of the four tag
 * orders, then deletes both tags. Local.run is called after each change, before its checks.
 */
package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.local.ServerEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Job 2: choose, edit, sort and delete tags. */
@RunWith(RobolectricTestRunner.class)
public class TagWorkTest {
  @Test
  public void workWithTags() throws Exception {
    // Home is expected to list just this file.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "in-home.txt").createNewFile());
    Main main = Local.tagged(Intent.ACTION_MAIN);
    Local.addTag(main, "Root");
    assertEquals("Root", Local.tag(main));

    // Selects by spinner position, found from the tag names.
    Local.spinner(main).setSelection(Local.tags(main).indexOf("Home"));
    Local.run();
    assertEquals("Home", Local.tag(main));
    assertEquals(Arrays.asList("in-home.txt"), Local.rows(main));

    Local.menu(main, R.id.action_tag_edit);
    ServerEdit edit = Host.started(main, ServerEdit.class);
    EditText name = (EditText) edit.findViewById(R.id.name);
    assertEquals("Home", name.getText().toString());
    name.setText("Top");
    edit.findViewById(R.id.common_dialog_button_positive).performClick();
    Host.result(edit);
    Local.run();
    assertEquals("Top", Local.tag(main));

    // Expected tag lists for order positions 0 to 3: 0 and 1 sort by name, "Root" before "Top" and
    // back, while 2 and 3 sort the other way round on this data.
    String[][] orders = {{"Root", "Top"}, {"Top", "Root"}, {"Top", "Root"}, {"Root", "Top"}};
    for (int i = 0; i < orders.length; i++) {
      Local.menu(main, R.id.action_others, R.id.action_order_tag);
      ListView list = (ListView) Local.dialog().findViewById(R.id.list);
      list.performItemClick(null, i, i);
      Local.run();
      assertEquals(Arrays.asList(orders[i]), Local.tags(main));
    }

    // Deleting first asks with main_msg_1; after confirming, the remaining tag becomes the
    // selected one.
    Local.menu(main, R.id.action_tag_delete);
    assertEquals(Local.string(R.string.main_msg_1), Local.message());
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    assertEquals(Arrays.asList("Root"), Local.tags(main));
    assertEquals("Root", Local.tag(main));

    // With the last tag gone no tag is selected and the empty view comes back.
    Local.menu(main, R.id.action_tag_delete);
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    assertNull(Local.tag(main));
    assertTrue(main.findViewById(R.id.empty_tag).isShown());
  }
}
