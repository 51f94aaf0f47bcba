/*
 * Checks that turning streaming off in the Stream dialog makes the stream provider refuse another
 * app's open, with a notification that gives the reason. The dialog's box starts checked. Clicking
 * it and then the positive button closes the dialog. The open then runs on a separate thread, and
 * the first notification's text must be the stream_flag string.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.win.dialog.DialogStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
  @Test
  public void turningStreamingOffStopsTheStreamProvider() throws Exception {
    Main main = Ui.launch(Intent.ACTION_MAIN).get();
    Ui.tap(main, R.id.action_others, R.id.action_stream);
    DialogStream dialog = (DialogStream) ShadowDialog.getLatestDialog();
    CheckBox flag = dialog.findViewById(R.id.flag);
    // Streaming starts enabled, so the box is checked when the dialog first opens.
    assertTrue(flag.isChecked());
    flag.performClick();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertFalse(dialog.isShowing());

    // Another app opens a stream, from its own thread as a binder call runs.
    Thread thread = new Thread(() -> {
      try {
        main.getContentResolver().openFileDescriptor(Uri.parse("content://com.evdario.dirtag.stream/1/a.txt"), "r");
      } catch (Exception e) {
        // refused: the notification tells why
      }
    });
    thread.start();
    // Joining the thread makes the open finish before the notification is read.
    thread.join();
    NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    // Takes the first posted notification; if the refusal posted none, get(0) throws.
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals(main.getString(R.string.stream_flag), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }
}
