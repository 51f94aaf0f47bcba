/*
 * Deletes the cart's two items from the cart pane twice. Without the force box, the folder d with
 * contents makes the work fail with err_1, and both items stay on disk and in the cart. With the
 * box ticked, both are removed, the cart empties and the item list shows only b.txt.
 */
package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 5: the cart's items are deleted on their server; a folder with contents needs the force box. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
  @Test
  public void cartItemsAreDeleted() throws Exception {
    File home = files("a.txt=a", "b.txt=b", "d/e/x.txt=x");
    Main main = start();
    toCart(main, "a.txt");
    toCart(main, "d");
    click(main, R.id.cart_1);
    ListView cart = cart(main);
    // The delete button of the cart's tool bar, the first child of the list's grandparent.
    View delete = ((ViewGroup) cart.getParent().getParent()).getChildAt(0).findViewById(R.id.delete);

    delete.performClick();
    Host.idle();
    press(DialogInterface.BUTTON_POSITIVE);
    settle();
    assertEquals(main.getString(R.string.work_cart_delete_err_1), message());
    assertTrue(new File(home, "d/e/x.txt").exists() && new File(home, "a.txt").exists());
    // The rows stay after the failure, the folder listed before the file.
    assertEquals("d,a.txt", names(cart));

    delete.performClick();
    Host.idle();
    // Ticks the force box in the confirmation before pressing OK.
    ShadowDialog.getLatestDialog().findViewById(R.id.force).performClick();
    press(DialogInterface.BUTTON_POSITIVE);
    settle();
    assertFalse(new File(home, "d").exists() || new File(home, "a.txt").exists());
    assertEquals(0, cart.getCount());
    assertEquals("b.txt", names(items(main)));
  }
}
