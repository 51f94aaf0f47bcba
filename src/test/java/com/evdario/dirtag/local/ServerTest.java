/*
 * Checks the local server reached through ProxyManager under Robolectric. After Host.idle, the
 * manager must be bound and ProxyLocal.SERVER active, with tag 1's home at external storage. It
 * then creates, renames, lists, reads flags of and deletes items in a folder there, and checks
 * each result against java.io.File.
 */
package com.evdario.dirtag.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.proxy.impl.ProxyLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
  private static final String SERVER = ProxyLocal.SERVER;

  @Test
  public void localServerListsCreatesRenamesAndDeletes() throws Exception {
    Host.idle();
    assertTrue(ProxyManager.isBind());
    assertTrue(ProxyManager.isActive(SERVER));
    assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ProxyManager.getHome(SERVER, 1));

    File dir = new File(Environment.getExternalStorageDirectory(), "server");
    assertTrue(dir.mkdirs());
    assertTrue(new File(dir, "a.txt").createNewFile());
    String path = dir.getAbsolutePath();

    assertTrue(ProxyManager.createItem(SERVER, 1, path, "sub", true));
    assertTrue(new File(dir, "sub").isDirectory());
    assertTrue(ProxyManager.setItemName(SERVER, 1, path, "a.txt", "b.txt"));
    // Renaming onto a name that exists ("sub") must fail, so the file keeps the name b.txt.
    assertFalse(ProxyManager.setItemName(SERVER, 1, path, "b.txt", "sub"));

    PacketItemList list = ProxyManager.getItemList(SERVER, 1, path);
    // Two entries remain: b.txt and sub.
    assertEquals(2, list.length());
    PacketItem file = ProxyManager.getItem(SERVER, 1, path, "b.txt");
    assertEquals("b.txt", file.getName());
    // 0x01 | 0x10 | 0x20 is 0x31, and the flag must equal it exactly, so no other bit may be set
    // on this plain file.
    assertEquals(0x01 | 0x10 | 0x20, file.getFlag());
    // Only the low two bits are tested, so a flag of 0x32 passes here but 0x33 fails.
    assertEquals(0x02, ProxyManager.getItem(SERVER, 1, path, "sub").getFlag() & 0x03);

    assertTrue(ProxyManager.deleteItem(SERVER, 1, path, "b.txt", false));
    assertFalse(new File(dir, "b.txt").exists());
    // A deleted name gives null from getItem.
    assertNull(ProxyManager.getItem(SERVER, 1, path, "b.txt"));
    // Only sub is left.
    assertEquals(1, ProxyManager.getItemList(SERVER, 1, path).length());
  }
}
