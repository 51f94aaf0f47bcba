/*
 * Runs in landscape with two local files. Opening the cart shows the item list, the cart and the
 * divider together. The popup adds a.txt once and answers a second add with a notice. A flick on
 * b.txt's row shows an overlay with the row's picture and, once its animation ends, adds b.txt
 * after a.txt.
 */
package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the row popup's cart entry, its notice for a name already there, and a flick to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AddTest {
  @Test
  public void popupAndFlickAddToTheCart() throws Exception {
    files("a.txt=a", "b.txt=b");
    Main main = start();
    click(main, R.id.cart_1);
    assertShown(main, true, true, true);

    toCart(main, "a.txt");
    assertEquals("a.txt", names(cart(main)));
    // The same name again leaves the cart at one row and shows the notice.
    toCart(main, "a.txt");
    assertEquals(main.getString(R.string.fragment_cart_add), message());
    assertEquals("a.txt", names(cart(main)));

    View row = row(items(main), "b.txt");
    // Starts 10 px in from the left at the row's vertical middle and moves 100 px sideways within
    // 40 ms.
    flick(main.getSupportFragmentManager().findFragmentById(R.id.item).getView(), 10, row.getTop() + row.getHeight() / 2f, 100);
    ImageView picture = (ImageView) main.findViewById(R.id.image);
    View overlay = (View) picture.getParent();
    assertEquals(View.VISIBLE, overlay.getVisibility());
    assertEquals(row.getWidth(), ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    Host.animationEnd(overlay);
    settle();
    assertEquals(View.INVISIBLE, overlay.getVisibility());
    assertEquals("a.txt,b.txt", names(cart(main)));
  }
}
