/*
 * Loops over NAMES indices 2 to 5. For each plugin it seeds its folder, adds a tag at "/docs/" and
 * puts the one listed file into the cart. It then copies the whole cart into the local tag chosen
 * first.
 */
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
import java.util.Arrays;

/** CIFS, Dropbox, Google Drive and SkyDrive: each lists a folder, and one file of each is copied. */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {
  @Test
  public void eachOtherPluginListsAFolderAndGivesAFile() throws Exception {
    Main main = Local.tagged(Intent.ACTION_MAIN);
    long local = SettingTag.getValue();
    for (int i = 2; i < Plugins.NAMES.length; i++) {
      // For i = 3 this writes docs/3.txt holding "dropbox" and an empty other.txt at the top,
      // which the tag's path keeps out of the rows.
      Plugins.files(Host.plugin(Plugins.FOLDERS[i]), "docs/" + i + ".txt=" + Plugins.FOLDERS[i], "other.txt=");
      Plugins.add(main, i, Plugins.NAMES[i], "{\"user\":\"me\"}", "/docs/");
      assertEquals(Arrays.asList(i + ".txt"), Local.rows(main));
      Plugins.toCart(main, i + ".txt");
    }
    Plugins.select(main, local);
    Plugins.copyCart(main);
    for (int i = 2; i < Plugins.NAMES.length; i++) {
      // Each copied file holds its plugin's folder name as text.
      assertEquals(Plugins.FOLDERS[i], Plugins.read(new File(Environment.getExternalStorageDirectory(), i + ".txt")));
    }
  }
}
