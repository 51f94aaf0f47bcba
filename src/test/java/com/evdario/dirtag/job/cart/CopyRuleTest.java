/*
 * Drives WorkCartCopy directly through Host.run on a temporary tree and checks both the work's
 * message and each cart row's result mark in DataResolverTempCart. The single test runs as one
 * sequence over the shared _home and _tag, so each step sees the files that earlier copies left
 * behind. For example, the rename numbers depend on the copies already placed in a folder.
 */
package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.setting.SettingOverwrite.VALUE;
import com.evdario.dirtag.work.event.WorkCartCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** WorkCartCopy's overwrite modes, and its refusal of a copy onto itself or into its own subtree, not into a sibling. */
@RunWith(RobolectricTestRunner.class)
public class CopyRuleTest {
  /**
   * Root of the tree that files built; copy and read resolve their relative paths against it.
   */
  private File _home;
  /**
   * Tag of _home, handed to every WorkCartCopy that copy starts.
   */
  private long _tag;

  @Test
  public void overwriteModesAndCopiesIntoItself() throws Exception {
    _home = files("src/a.txt=new", "src/d/y.txt=y", "dst/a.txt=old");
    _tag = tag(_home);
    long a = inCart(_tag, new File(_home, "src"), "a.txt", 3);

    // With FORBID and an existing dst/a.txt, the work fails with err_2, marks the row -1 and
    // leaves the old contents.
    assertEquals(text(R.string.work_cart_copy_err_2), copy("dst", VALUE.FORBID));
    assertEquals(-1, DataResolverTempCart.query(a).result);
    assertEquals("old", read("dst/a.txt"));
    assertNull(copy("dst", VALUE.PERMIT));
    assertEquals(1, DataResolverTempCart.query(a).result);
    assertEquals("new", read("dst/a.txt"));
    String unique = text(R.string.work_cart_copy_unique);
    // The first rename into dst adds one numbered copy, and the second lands on the name with (2),
    // which is what gets read back.
    assertNull(copy("dst", VALUE.RENAME));
    assertNull(copy("dst", VALUE.RENAME));
    assertEquals("new", read("dst/" + unique + " (2) a.txt"));
    // Renaming into the source folder itself is allowed: the copy gets a numbered name beside
    // a.txt rather than landing on it.
    assertNull(copy("src", VALUE.RENAME));
    assertEquals("new", read("src/" + unique + " (1) a.txt"));

    // PERMIT into the source folder would write a.txt onto itself, so the work refuses with err_1
    // and the file keeps its contents.
    assertEquals(text(R.string.work_cart_copy_err_1), copy("src", VALUE.PERMIT));
    assertEquals("new", read("src/a.txt"));
    DataResolverTempCart.delete(a);
    // The folder d as a cart item; copying it into src/d, its own subtree, is refused and no
    // src/d/d is made.
    long d = inCart(_tag, new File(_home, "src"), "d", -1);
    assertEquals(text(R.string.work_cart_copy_err_1), copy("src/d", VALUE.PERMIT));
    assertFalse(new File(_home, "src/d/d").exists());

    // Only whole names match: "liste" goes into its sibling "listen".
    DataResolverTempCart.delete(d);
    // Adds a file liste and a folder listen, whose name starts with the whole name of liste.
    files("src/liste=l", "src/listen/");
    inCart(_tag, new File(_home, "src"), "liste", 1);
    assertNull(copy("src/listen", VALUE.PERMIT));
    assertEquals("l", read("src/listen/liste"));
  }

  /** Copies the cart into the folder; gives the work's message, null when it went well. */
  private String copy(String folder, VALUE overwrite) {
    // The destination path is given with a trailing slash; the result's message is null when the
    // copy succeeded.
    return Host.run(new WorkCartCopy(_tag, new File(_home, folder).getPath() + "/", overwrite)).getMessage();
  }

  private String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(_home, path).toPath()), "UTF-8");
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }
}
