package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.setting.SettingTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CopyTest {
  @Test
  public void theCartCopiesBetweenLocalAndPluginTagsAndInsideThePlugin() throws Exception {
    File home = Plugins.files(Environment.getExternalStorageDirectory(), "l.txt=local");
    File root = Plugins.files(Host.plugin("sftp"), "docs/", "s.txt=plugin");
    Main main = Local.tagged(Intent.ACTION_MAIN);
    long local = SettingTag.getValue();
    Plugins.add(main, 1, "Box", "{\"user\":\"me\"}", "/");
    Plugins.toCart(main, "s.txt");

    // Plugin to local: downloaded to the temp file, then written by the local server.
    Plugins.select(main, local);
    Plugins.copyCart(main);
    assertEquals("plugin", Plugins.read(new File(home, "s.txt")));

    // Local to plugin (uploaded), and between two tags of the plugin (copied by the plugin).
    Plugins.toCart(main, "l.txt");
    Plugins.add(main, 1, "Docs", "{\"user\":\"me\"}", "/docs/");
    Plugins.copyCart(main);
    assertEquals("local", Plugins.read(new File(root, "docs/l.txt")));
    assertEquals("plugin", Plugins.read(new File(root, "docs/s.txt")));
    assertEquals(null, Local.message());

    // Into another plugin's folder of the same path: not a copy onto itself.
    Plugins.add(main, 3, "Drop", "{\"user\":\"me\"}", "/");
    Plugins.copyCart(main);
    assertEquals(null, Local.message());
    assertEquals("plugin", Plugins.read(new File(Host.plugin("dropbox"), "s.txt")));
  }
}
