/*
 * Edits an SFTP tag through the plugin's Edit screen, disconnects it, then opens the plugin's Info
 * screen from the about dialog. The edit answer keeps the param and moves the path to "/docs/", so
 * the renamed tag lists only a.txt. Disconnecting after a confirmation empties the cart, shows the
 * empty_connect view and disables the disconnect entry.
 */
package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditDisconnectInfoTest {
  @Test
  public void editDisconnectAndInfoOfAPluginTag() throws Exception {
    Plugins.files(Host.plugin("sftp"), "docs/a.txt=a", "b.txt=b");
    Main main = Local.launch(Intent.ACTION_MAIN);
    long tag = Plugins.add(main, 1, "Box", "{\"user\":\"me\"}", "/");

    Local.menu(main, R.id.action_tag_edit);
    // The Edit request carries the tag's current name and path.
    Intent request = Plugins.request(main, 1, "Edit");
    assertEquals("Box", request.getStringExtra("name"));
    assertEquals("/", request.getStringExtra("path"));
    Plugins.answer(main, request, "id", tag, "name", "Work", "param", request.getStringExtra("param"), "path", "/docs/");
    assertEquals("Work", Local.tag(main));
    assertEquals(Arrays.asList("a.txt"), Local.rows(main));

    // The cart must hold a row first, so that disconnecting can be seen to clear it.
    Plugins.toCart(main, "a.txt");
    assertEquals(1, Plugins.cart(main));
    assertTrue(Local.menu(main, R.id.action_disconnect).isEnabled());
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    assertEquals(0, Plugins.cart(main));
    assertEquals(View.VISIBLE, main.findViewById(R.id.empty_connect).getVisibility());
    assertFalse(Local.menu(main, R.id.action_disconnect).isEnabled());

    Local.menu(main, R.id.action_others, R.id.action_about);
    ViewGroup icons = Local.dialog().findViewById(R.id.info);
    // The info icon at index 2 starts the SFTP plugin's Info screen.
    icons.getChildAt(2).performClick();
    assertEquals("com.evdario.dirtag.sftp.Info", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }
}
