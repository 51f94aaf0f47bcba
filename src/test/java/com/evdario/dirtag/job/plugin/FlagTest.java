/*
 * Changes a folder's flags through the SFTP plugin's Flag screen and checks both the files and the
 * listing. The request shows the folder's flags. The answer clears WRITE on the folder and, with
 * descend set, on what it holds. So docs and docs/a.txt lose the owner write bit while b.txt,
 * outside the folder, keeps it.
 */
package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.job.local.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

@RunWith(RobolectricTestRunner.class)
public class FlagTest {
  @Test
  public void thePluginsFlagScreenChangesAFolderAndItsFiles() throws Exception {
    File root = Plugins.files(Host.plugin("sftp"), "docs/a.txt=a", "b.txt=b");
    Main main = Local.launch(Intent.ACTION_MAIN);
    Plugins.add(main, 1, "Box", "{\"user\":\"me\"}", "/");
    ItemsTest.more(main, "docs", R.id.flag);
    Intent request = Plugins.request(main, 1, "Flag");
    int dir = PacketItem.FLAG.DIR | PacketItem.FLAG.READ | PacketItem.FLAG.WRITE;
    // The Flag request's value is the folder's current flags: DIR, READ and WRITE.
    assertEquals(dir, request.getIntExtra("value", 0));
    // The id goes back as it came; a value of 0 for the WRITE flag clears it.
    Plugins.answer(main, request, "id", request.getLongExtra("id", -1), "flag", PacketItem.FLAG.WRITE, "value", 0, "descend", true);

    for (String name : new String[] {"docs", "docs/a.txt"}) {
      assertFalse(name, Files.getPosixFilePermissions(new File(root, name).toPath()).contains(PosixFilePermission.OWNER_WRITE));
    }
    assertTrue(Files.getPosixFilePermissions(new File(root, "b.txt").toPath()).contains(PosixFilePermission.OWNER_WRITE));
    // The temp item row for docs keeps its other bits and loses only WRITE.
    assertEquals(dir & ~PacketItem.FLAG.WRITE, DataResolverTempItem.query(DataResolverTempItem.getId("docs")).flag);
  }
}
