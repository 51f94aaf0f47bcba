/*
 * Checks each place where Main hands out a plugin file's stream URI. Tapping the file starts an
 * intent with the URI as data, and the popup's Send puts it in EXTRA_STREAM. More's copy button
 * puts it on the clipboard, and a GET_CONTENT launch returns it as the result data. A final read
 * through the URI gives "hello".
 */
package com.evdario.dirtag.job.stream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UriTest {
  @Test
  public void mainHandsOutTheStreamUriOfAPluginFile() throws Exception {
    Stream.folder();
    Main main = Stream.sftp();
    String uri = Stream.uri("a.txt");
    Local.tap(main, "a.txt");
    // The tap may be wrapped in a chooser, so started unwraps it before the data is compared.
    assertEquals(uri, started(main).getDataString());
    popup(main, R.id.popup_item_send);
    assertEquals(uri, started(main).getParcelableExtra(Intent.EXTRA_STREAM).toString());
    popup(main, R.id.popup_item_more);
    ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(uri, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

    Main pick = Local.launch(Intent.ACTION_GET_CONTENT);
    Local.tap(pick, "a.txt");
    assertEquals(uri, shadowOf(pick).getResultIntent().getDataString());
    // Reading through the picked URI confirms that it serves the file's content.
    assertEquals("hello", Stream.read(Stream.open(uri, "r")));
  }

  private static void popup(Main main, int id) {
    // The row's tool button opens the popup, and idling lets it show before Local.popup picks the
    // entry.
    Local.row(main, "a.txt").findViewById(R.id.tool).performClick();
    Host.idle();
    Local.popup(id);
  }

  /** The intent Main started, out of the chooser it shows when no app is known for it. */
  private static Intent started(Main main) {
    Intent rtn = shadowOf(main).getNextStartedActivity();
    // For a chooser, returns the wrapped intent from EXTRA_INTENT; any other intent is returned as
    // it is.
    return Intent.ACTION_CHOOSER.equals(rtn.getAction()) ? (Intent) rtn.getParcelableExtra(Intent.EXTRA_INTENT) : rtn;
  }
}
