/*
 * Inserts four cart rows straight into DataResolverTempCart, then reads their names back in the
 * order that getOrderText builds for three keys. Files and folders stay in separate blocks each
 * time, and the key only changes which block comes first and the order within each block.
 */
package com.evdario.dirtag.job.cart;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.setting.SettingOrderItem.VALUE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart's order: folders and files apart, in the opposite sense to the chosen key. */
@RunWith(RobolectricTestRunner.class)
public class OrderRuleTest {
  @Test
  public void foldersAndFilesAreApart() {
    Host.idle();
    // name, group (2 folder, 1 file), time, size
    Object[][] rows = {{"b", 2, 0L, 2L}, {"a.txt", 1, 0L, 9L}, {"z", 2, 0L, 1L}, {"c.txt", 1, 0L, 5L}};
    for (Object[] row : rows) {
      DataResolverTempCart.insert(1, "/", (String) row[0], (Integer) row[1], (Long) row[2], (Long) row[3], "", (Integer) row[1]);
    }
    // Ascending by name puts the folders first, each block by name.
    assertEquals("b,z,a.txt,c.txt", names(VALUE.NAME_ASC));
    // Descending flips both the blocks and the names, so the files come first.
    assertEquals("c.txt,a.txt,z,b", names(VALUE.NAME_DESC));
    // By size descending: a.txt 9 and c.txt 5, then the folders b 2 and z 1, the files again
    // first.
    assertEquals("a.txt,c.txt,b,z", names(VALUE.SIZE_DESC));
  }

  private static String names(VALUE order) {
    StringBuilder rtn = new StringBuilder();
    // Try-with-resources closes the cursor even when an assertion fails.
    try (Cursor cursor = DataResolverTempCart.query(new String[] {"name"}, null, DataResolverTempCart.getOrderText(order))) {
      while (cursor.moveToNext()) {
        rtn.append(rtn.length() > 0 ? "," : "").append(cursor.getString(0));
      }
    }
    return rtn.toString();
  }
}
