/*
 * Starts Main as a launch would, lets its queued work finish, and checks two things: the item,
 * cart and tool fragments exist, with the item one visible, and the options menu holds exactly six
 * entries whose action providers come in a fixed order.
 */
package com.evdario.dirtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.evdario.dirtag.view.action.ActionDisconnect;
import com.evdario.dirtag.view.action.ActionOthers;
import com.evdario.dirtag.view.action.ActionTagAdd;
import com.evdario.dirtag.view.action.ActionTagDelete;
import com.evdario.dirtag.view.action.ActionTagEdit;
import com.evdario.dirtag.view.action.ActionUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  @Test
  public void mainShowsItsFragmentsAndMenu() {
    Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    // Runs the work services that Main's start-up requested and waits until the work client is
    // free, so the fragments are checked after that work.
    Host.work();
    for (int id : new int[] {R.id.item, R.id.cart, R.id.tool}) {
      assertNotNull(main.getSupportFragmentManager().findFragmentById(id));
    }
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.item).isVisible());

    Menu menu = new MenuBuilder(main);
    assertTrue(main.onCreateOptionsMenu(menu));
    Class<?>[] providers = {ActionTagAdd.class, ActionUpdate.class, ActionTagEdit.class,
        ActionTagDelete.class, ActionDisconnect.class, ActionOthers.class};
    // Both the count and the order are checked, so adding or moving a menu entry breaks this test.
    assertEquals(providers.length, menu.size());
    for (int i = 0; i < providers.length; i++) {
      assertEquals(providers[i], menu.getItem(i).getActionProvider().getClass());
    }
  }
}
