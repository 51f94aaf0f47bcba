/*
 * Checks that the add submenu shows all six entries with a title and an icon, and that picking
 * SFTP starts its Add screen, answered here as the plugin would. The answer's name, param and path
 * become a new tag. Main selects that tag, stores it with the SFTP server and lists it from
 * "/docs/".
 */
package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.proxy.impl.ProxySFTP;
import com.evdario.dirtag.setting.SettingTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddTest {
  @Test
  public void thePluginsAddScreenAddsAndSelectsATag() throws Exception {
    // Seeds the SFTP folder so that a tag at "/docs/" should list only a.txt, not b.txt at the
    // top.
    Plugins.files(Host.plugin("sftp"), "docs/a.txt=a", "b.txt=b");
    Main main = Local.launch(Intent.ACTION_MAIN);
    SubMenu add = Local.menu(main, R.id.action_tag_add).getSubMenu();
    for (int i = 0; i < Plugins.NAMES.length; i++) {
      MenuItem item = add.getItem(i);
      assertTrue(item.isVisible());
      assertEquals(Plugins.NAMES[i], item.getTitle());
      assertNotNull(item.getIcon());
    }

    add.getItem(1).getActionProvider().onPerformDefaultAction();
    Intent request = Plugins.request(main, 1, "Add");
    // Main suggests a name to the plugin's screen before anything is typed.
    assertEquals("SFTP 001", request.getStringExtra("name"));
    Plugins.answer(main, request, "name", "Box", "param", "{\"user\":\"me\"}", "path", "/docs/");
    assertEquals("Box", Local.tag(main));
    long tag = SettingTag.getValue();
    assertEquals(ProxySFTP.SERVER, DataResolverMainTag.getServer(tag));
    assertEquals("{\"user\":\"me\"}", DataResolverMainTag.getParam(tag).toString());
    assertEquals(Arrays.asList("a.txt"), Local.rows(main));
  }
}
