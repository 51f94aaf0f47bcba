/*
 * Pins down rules the local jobs depend on, each against the real code under Robolectric. It
 * covers how UtilityPath checks names and joins, trims and normalises paths. It covers how
 * DataResolverTempItem's where and order texts filter and sort rows written into the temp item
 * table, which names() reads back through the content resolver. It also covers how WorkItemDelete
 * treats folders with and without the force flag; delete() runs it to its end through Host. The
 * delete test seeds a local tag whose path is the external storage root, so the job works on real
 * files there.
 */
package com.evdario.dirtag.job.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempItem;
import com.evdario.dirtag.proxy.impl.ProxyLocal;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.utility.UtilityPath;
import com.evdario.dirtag.work.WorkEvent;
import com.evdario.dirtag.work.event.WorkItemDelete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the local storage jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RuleTest {
  @Test
  public void pathNamesAndJoins() {
    // A slash or a colon makes a name forbidden; a space and a dot do not.
    assertTrue(UtilityPath.isForbid("a/b"));
    assertTrue(UtilityPath.isForbid("a:b"));
    assertFalse(UtilityPath.isForbid("a b.txt"));
    // With true the joined path ends in a slash, with false it does not, and a missing separator
    // is put in, so "/a" plus "c" gives "/a/c".
    assertEquals("/a/b/c/", UtilityPath.add("/a/b/", "c", true));
    assertEquals("/a/c", UtilityPath.add("/a", "c", false));
    // cat drops the last segment and keeps the trailing slash; the root has nothing to drop and
    // stays "/".
    assertEquals("/a/", UtilityPath.cat("/a/b/", true));
    assertEquals("/", UtilityPath.cat("/", true));
    // parse folds doubled slashes and sets the trailing slash by its flag, yet keeps the three
    // slashes after "file:".
    assertEquals("/a/b/", UtilityPath.parse("/a//b", true));
    assertEquals("file:///a/b", UtilityPath.parse("file:///a//b/", false));
  }

  @Test
  public void itemFilterAndOrder() {
    PacketItemList items = new PacketItemList();
    // The rows are chosen so each order below comes out different: "d" has 0x02, "u" has 0, and
    // "a" and "b" differ in name, time (4 against 2) and size (9 against 5).
    items.addItem(item("b", 0x01, 2, 5));
    items.addItem(item(".h", 0x01 | 0x08, 3, 1));
    items.addItem(item("d", 0x02, 1, 0));
    items.addItem(item("a", 0x01, 4, 9));
    items.addItem(item("u", 0, 5, 0));
    assertTrue(DataResolverTempItem.insert(1, items, true));
    // There is one expected list per SettingOrderItem value, by ordinal. In each pair the first
    // list puts "d" first and "u" last, and the second is its exact reverse. Between the pairs,
    // "a" and "b" go by name, then by time (b at 2 before a at 4), then by size (b at 5 before a
    // at 9). ".h" never shows, since where text 1 drops it.
    String[][] orders = {
      {"d", "a", "b", "u"}, {"u", "b", "a", "d"}, {"d", "b", "a", "u"},
      {"u", "a", "b", "d"}, {"d", "b", "a", "u"}, {"u", "a", "b", "d"},
    };
    for (SettingOrderItem.VALUE order : SettingOrderItem.VALUE.values()) {
      assertEquals(order.name(), Arrays.asList(orders[order.ordinal()]),
          names(DataResolverTempItem.getWhereText(1), DataResolverTempItem.getOrderText(order)));
    }
    // Where text 0 keeps ".h", which sorts ahead of "a" because '.' comes before the letters.
    assertEquals(Arrays.asList(".h", "a", "b", "d", "u"), names(DataResolverTempItem.getWhereText(0), "name asc"));
  }

  @Test
  public void deleteRefusesFullFolderWithoutForce() throws Exception {
    Host.idle();
    File home = Environment.getExternalStorageDirectory();
    assertTrue(new File(home, "full/sub").mkdirs());
    assertTrue(new File(home, "full/sub/x.txt").createNewFile());
    assertTrue(new File(home, "empty").mkdir());
    String path = home.getAbsolutePath() + "/";
    // The tag's path is the storage root with a trailing slash, the same string handed to each
    // delete.
    long tag = DataResolverMainTag.insert(ProxyLocal.SERVER, "t", new PacketConnect(), path);

    // Without force, a folder holding a subfolder with a file is refused with err_1 and its
    // content stays; an empty folder is removed.
    assertEquals(Local.string(R.string.work_item_delete_err_1), delete(tag, path, "full", false).getMessage());
    assertTrue(new File(home, "full/sub/x.txt").exists());
    assertFalse(delete(tag, path, "empty", false).isError());
    assertFalse(new File(home, "empty").exists());
    // With force the whole tree is removed.
    assertFalse(delete(tag, path, "full", true).isError());
    assertFalse(new File(home, "full").exists());
  }

  private static PacketItem item(String name, int flag, long time, long size) {
    PacketItem rtn = new PacketItem();
    rtn.setName(name);
    rtn.setFlag(flag);
    rtn.setTime(time);
    rtn.setSize(size);
    return rtn;
  }

  private static List<String> names(String where, String order) {
    List<String> rtn = new ArrayList<String>();
    // Asks only for the name column; try-with-resources closes the cursor once the rows are read.
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
        .query(DataTemp.Item.URI, new String[] {"name"}, where, null, order)) {
      while (cursor.moveToNext()) {
        rtn.add(cursor.getString(0));
      }
    }
    return rtn;
  }

  /** Runs a WorkItemDelete in WorkThread and returns it as it ended. */
  private static WorkEvent delete(long tag, String path, String name, boolean force) {
    return Host.run(new WorkItemDelete(tag, path, name, force));
  }
}
