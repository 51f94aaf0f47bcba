package com.evdario.dirtag.job.cart;

import static com.evdario.dirtag.job.cart.CartUser.*;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 3: a cart row's details and release, the tool's release-all, and the tool's buttons. */
@RunWith(RobolectricTestRunner.class)
public class RowsTest {
  @Test
  public void rowsShowTheirDetailsAndLeaveTheCart() throws Exception {
    File home = files("a.txt=a", "b.txt=b", "c.txt=c");
    Main main = start();
    for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
      toCart(main, name);
    }
    click(main, R.id.cart_1);
    ListView cart = cart(main);
    // The tool bar is the first child of the list's grandparent.
    View tool = ((ViewGroup) cart.getParent().getParent()).getChildAt(0);
    assertEquals(View.VISIBLE, tool.findViewById(R.id.copy).getVisibility());

    View row = row(cart, "a.txt");
    int position = cart.getPositionForView(row);
    // Calls the long-click listener directly with the row's position and id, as a long press
    // would.
    cart.getOnItemLongClickListener().onItemLongClick(cart, row, position, cart.getItemIdAtPosition(position));
    Host.idle();
    assertEquals("a.txt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
    ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("file://" + new File(home, "a.txt").getPath(), clipboard.getText().toString());
    assertEquals(1, ShadowToast.shownToastCount());
    press(DialogInterface.BUTTON_POSITIVE);

    // Releasing b.txt's row leaves the other two in their order.
    row(cart, "b.txt").findViewById(R.id.release).performClick();
    settle();
    assertEquals("a.txt,c.txt", names(cart));

    // Release-all asks first, with the fragment_cart_release message.
    tool.findViewById(R.id.release).performClick();
    Host.idle();
    assertEquals(main.getString(R.string.fragment_cart_release), message());
    press(DialogInterface.BUTTON_POSITIVE);
    settle();
    assertEquals(0, cart.getCount());
    // INVISIBLE rather than GONE once the cart is empty.
    assertEquals(View.INVISIBLE, tool.findViewById(R.id.copy).getVisibility());
  }
}
