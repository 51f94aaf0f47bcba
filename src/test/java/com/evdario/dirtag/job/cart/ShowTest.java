/*
 * Starts Main and checks which panes show as the cart buttons and flicks switch between the item
 * list and the cart. In landscape, all three checks hold at once. The last flick before the
 * rotation shows the cart, so the rotation starts from the cart view.
 */
package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the tool bar's cart buttons and the panes' flicks show and hide the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
  @Test
  public void buttonsAndFlicksShowAndHideTheCart() throws Exception {
    ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup();
    Main main = controller.get();
    // Host.shown and Local.run let the first listing finish before anything is checked.
    Host.shown(main);
    Local.run();
    assertShown(main, true, false, false);
    click(main, R.id.cart_1);
    assertShown(main, false, true, false);
    // While the cart shows, cart_1 is GONE, and cart_2 takes the way back.
    assertEquals(View.GONE, main.findViewById(R.id.cart_1).getVisibility());
    click(main, R.id.cart_2);
    assertShown(main, true, false, false);

    // A flick on the items pane with a negative last argument shows the cart; the one with a
    // positive last argument on the cart pane goes back.
    flick((View) items(main).getParent(), 200, 100, -100);
    assertShown(main, false, true, false);
    flick((View) cart(main).getParent(), 50, 100, 100);
    assertShown(main, true, false, false);

    flick((View) items(main).getParent(), 200, 100, -100);
    // Switching to landscape through a configuration change shows the three panes at once.
    RuntimeEnvironment.setQualifiers("+land");
    controller.configurationChange();
    assertShown(main, true, true, true);
  }
}
