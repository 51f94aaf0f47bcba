package com.evdario.dirtag.job.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogBase;
import com.evdario.dirtag.common.packet.PacketConnect;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.proxy.impl.ProxyLocal;


import java.io.File;
import java.io.FileOutputStream;

/** What a user of the cart does, step by step, on Main; the local jobs' steps come from Local. */
final class CartUser {
  private CartUser() {
  }

  /** Makes the files under the local storage's home: "dir/" for a folder, "name=text" for a file. */
  static File files(String... specs) throws Exception {
    File home = Environment.getExternalStorageDirectory();
    for (String spec : specs) {
      String[] part = spec.split("=", 2);
      File file = new File(home, part[0]);
      if (part.length == 1) {
        assertTrue(file.mkdirs());
      } else {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
          out.write(part[1].getBytes("UTF-8"));
        }
      }
    }
    return home;
  }

  /** Starts Main with a local tag at the home (the local jobs' steps). */
  static Main start() {
    return Local.tagged(Intent.ACTION_MAIN);
  }

  static void click(Main main, int id) {
    assertTrue(main.findViewById(id).performClick());
    Host.idle();
  }

  /** Presses a button of the latest dialog, which must be enabled. */
  static void press(int which) {
    assertTrue(((DialogBase) Local.dialog()).getButton(which).isEnabled());
    Local.press(which);
  }

  /** The latest dialog's text. */
  static String message() {
    return ((TextView) Local.dialog().findViewById(R.id.text)).getText().toString();
  }

  static ListView items(Main main) {
    return (ListView) main.findViewById(R.id.item).findViewById(R.id.list);
  }

  static ListView cart(Main main) {
    return (ListView) main.findViewById(R.id.cart).findViewById(R.id.list);
  }

  static void settle() {
    Local.run();
  }

  /** The row showing this name. */
  static View row(ListView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
        return row;
      }
    }
    throw new AssertionError("no row " + name);
  }

  /** The names the list shows, in order. */
  static String names(ListView list) {
    StringBuilder rtn = new StringBuilder();
    for (int i = 0; i < list.getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      rtn.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.name)).getText());
    }
    return rtn.toString();
  }

  /** The row popup's cart entry. */
  static void toCart(Main main, String name) {
    Local.row(main, name).findViewById(R.id.tool).performClick();
    Host.idle();
    Local.popup(R.id.popup_item_cart);
    settle();
  }

  /** A flick on the view from (x, y), dx pixels sideways, within the flick time. */
  static void flick(View view, float x, float y, float dx) {
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    Host.idle();
  }

  /** A local tag whose home is the given folder, stored as a tag add stores it (for the rule tests). */
  static long tag(File home) {
    Host.idle();
    return DataResolverMainTag.insert(ProxyLocal.SERVER, "t", new PacketConnect(), home.getPath());
  }

  /** A cart row for a file (size) or a folder (size -1) in the folder dir. */
  static long inCart(long tag, File dir, String name, long size) {
    int flag = size < 0 ? 0x32 : 0x31;
    return DataResolverTempCart.insert(tag, dir.getPath() + "/", name, flag, 0, size, "", size < 0 ? 2 : 1);
  }

  static void assertShown(Main main, boolean item, boolean cart, boolean divider) {
    Host.idle();
    assertEquals(item, main.getSupportFragmentManager().findFragmentById(R.id.item).isVisible());
    assertEquals(cart, main.getSupportFragmentManager().findFragmentById(R.id.cart).isVisible());
    assertEquals(divider, main.findViewById(R.id.divider).getVisibility() == View.VISIBLE);
  }
}
