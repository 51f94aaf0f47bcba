/*
 * Runs a cart copy end to end through the UI. It builds src with a.txt and a folder d of 400 files
 * plus a nested folder, and puts a.txt and d into the cart. It then goes to dst, opens the cart
 * pane and copies from the cart's tool with the rename choice. The first copy runs to its end and
 * renames only the clashing a.txt. The second is aborted through the progress dialog, leaving d's
 * row marked as failed and its renamed copy incomplete.
 */
package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.win.dialog.DialogProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 4: the cart is copied into the current folder, then a second copy is aborted. */
@RunWith(RobolectricTestRunner.class)
public class CopyTest {
  @Test
  public void cartIsCopiedHereAndAborted() throws Exception {
    // 400 files plus three other specs; the many files in d let the second copy be stopped while d
    // is only partly copied, as the last assertion checks.
    String[] specs = new String[403];
    for (int i = 0; i < 400; i++) {
      specs[i] = "src/d/f" + i + "=f";
    }
    specs[400] = "src/a.txt=A";
    specs[401] = "src/d/e/y.txt=Y";
    specs[402] = "dst/a.txt=old";
    File dst = new File(files(specs), "dst");
    Main main = start();
    Local.tap(main, "src");
    toCart(main, "a.txt");
    toCart(main, "d");
    click(main, R.id.up);
    settle();
    Local.tap(main, "dst");
    click(main, R.id.cart_1);
    ListView cart = cart(main);
    // The tool bar is the first child of the list's grandparent; the copy button is looked up in
    // it.
    View tool = ((ViewGroup) cart.getParent().getParent()).getChildAt(0);

    Dialog progress = copy(tool, R.id.rename);
    settle();
    // Once the work has settled, the progress dialog has closed by itself.
    assertFalse(progress.isShowing());
    String unique = main.getString(R.string.work_cart_copy_unique);
    assertEquals("old", read(new File(dst, "a.txt")));
    // dst already held a.txt, so the rename writes the copy under the unique text with (1) and
    // leaves "old" in place.
    assertEquals("A", read(new File(dst, unique + " (1) a.txt")));
    assertEquals("Y", read(new File(dst, "d/e/y.txt")));
    // 400 files plus the folder e give 401 entries.
    assertEquals(401, new File(dst, "d").list().length);
    for (String name : new String[] {"a.txt", "d"}) {
      assertEquals(View.VISIBLE, row(cart, name).findViewById(R.id.result_ok).getVisibility());
    }

    // Now dst holds both a.txt and d, so this copy has to rename d as well.
    copy(tool, R.id.rename);
    // The first OK on the progress dialog asks whether to abort; the second confirms it.
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(main.getString(R.string.dialog_progress_msg_1), message());
    press(DialogInterface.BUTTON_POSITIVE);
    settle();
    assertEquals(main.getString(R.string.work_event_err_4), message());
    assertEquals(View.VISIBLE, row(cart, "d").findViewById(R.id.result_err).getVisibility());
    // Fewer than 401 entries shows the copy stopped partway through d.
    assertTrue(new File(dst, unique + " (1) d").list().length < 401);
  }

  /** The tool's copy, the dialog's overwrite choice and OK: the progress shows. */
  private static Dialog copy(View tool, int overwrite) {
    tool.findViewById(R.id.copy).performClick();
    // Lets the overwrite dialog show, so the next line finds it as the latest dialog.
    Host.idle();
    ShadowDialog.getLatestDialog().findViewById(overwrite).performClick();
    press(DialogInterface.BUTTON_POSITIVE);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress instanceof DialogProgress && progress.isShowing());
    return progress;
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }
}
