/*
 * Walks the first job end to end. Main starts with no tag, and the add submenu's first entry opens
 * ServerAdd. An empty name is refused with a message and the screen stays open; a second try with
 * a name finishes it. Once its result is delivered, Main selects the new tag at "/" and lists the
 * root folder.
 */
package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.actionbarsherlock.view.SubMenu;
import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.local.ServerAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TreeSet;

/** Job 1: add a local tag from the action bar. */
@RunWith(RobolectricTestRunner.class)
public class TagAddTest {
  @Test
  public void addLocalTag() {
    Main main = Local.launch(Intent.ACTION_MAIN);
    assertTrue(main.findViewById(R.id.empty_tag).isShown());

    // Entry 0 of the add submenu is the local server; its action provider, not a click, starts the
    // screen.
    SubMenu servers = Local.menu(main, R.id.action_tag_add).getSubMenu();
    assertEquals(Local.string(R.string.server_name), servers.getItem(0).getTitle());
    assertTrue(servers.getItem(0).isVisible());
    servers.getItem(0).getActionProvider().onPerformDefaultAction();
    ServerAdd add = Host.started(main, ServerAdd.class);
    EditText name = (EditText) add.findViewById(R.id.name);
    name.setText("");
    add.findViewById(R.id.common_dialog_button_positive).performClick();
    assertEquals(Local.string(R.string.server_add_msg_1), Local.message());
    assertFalse(add.isFinishing());

    // Dismisses the message before the name is given again.
    Local.press(DialogInterface.BUTTON_POSITIVE);
    name.setText("Mine");
    add.findViewById(R.id.common_dialog_button_positive).performClick();
    assertTrue(add.isFinishing());
    // Delivers the finished screen's result to Main before the checks.
    Host.result(add);
    Local.run();

    assertEquals("Mine", Local.tag(main));
    String home = "/";
    assertEquals(home, Local.text(main.findViewById(R.id.tool), R.id.path));
    TreeSet<String> names = new TreeSet<String>();
    // The names are compared as sets, so order does not matter; names starting with a dot are
    // expected to be left out of the rows.
    for (String item : new File(home).list()) {
      if (!item.startsWith(".")) {
        names.add(item);
      }
    }
    assertEquals(names, new TreeSet<String>(Local.rows(main)));
  }
}
