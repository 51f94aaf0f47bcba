/*
 * Walks each way the provider refuses an open: a tag that is not a number, a refused mode, a busy
 * stream, a tag that is no longer connected, and streaming turned off. Stream.open returns null on
 * a refusal. The notification text is then checked, and notice also opens the screen that tapping
 * it gives. The steps run in order because each leaves state the next one depends on.
 */
package com.evdario.dirtag.job.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.stream.dialog.DialogBusy;
import com.evdario.dirtag.stream.dialog.DialogNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Inotify.class)
public class RefusalTest {
  @Test
  public void eachRefusalEndsInItsNotificationAndItsScreen() throws Exception {
    File folder = Stream.folder();
    Main main = Stream.sftp();
    long tag = SettingTag.getValue();
    String uri = Stream.uri("a.txt");

    // "box" is not a numbered tag, so the URI is malformed, as StreamUriTest also shows.
    assertNull(Stream.open("content://com.evdario.dirtag.stream/box/a.txt", "r"));
    notice(R.string.stream_err_uri);
    // On a free stream, "rw" is refused with the mode error.
    assertNull(Stream.open(uri, "rw"));
    notice(R.string.stream_err_mode);

    // A second stream while one is open: DialogBusy's Yes closes the first.
    assertNotNull(Stream.open(uri, "r"));
    // A second read while the first is still open is refused as busy.
    assertNull(Stream.open(uri, "r"));
    assertEquals(Local.string(R.string.stream_busy), Stream.text());
    ((DialogBusy) Stream.screen()).findViewById(R.id.common_dialog_button_positive).performClick();
    // Lets the stream thread handle the close that DialogBusy's Yes requested, before opening
    // again.
    Stream.drain();
    // The open now succeeds and is closed right away, so the next step starts with no stream open.
    Stream.close(Stream.open(uri, "r"));

    // A refused request while another app writes leaves the written file alone.
    ParcelFileDescriptor fd = Stream.open(Stream.uri("c.txt"), "w");
    new FileOutputStream(fd.getFileDescriptor()).write("kept".getBytes(StandardCharsets.UTF_8));
    // While a write is open, "rw" is refused as busy rather than for its mode.
    assertNull(Stream.open(uri, "rw"));
    assertEquals(Local.string(R.string.stream_busy), Stream.text());
    Stream.close(fd);
    // After the close, the bytes written through the descriptor are in c.txt in the plugin folder.
    assertEquals("kept", new String(Files.readAllBytes(new File(folder, "c.txt").toPath()), StandardCharsets.UTF_8));

    // The tag is disconnected and another is selected: the notification opens Main on the tag.
    Local.menu(main, R.id.action_disconnect);
    Local.press(DialogInterface.BUTTON_POSITIVE);
    // Lets the disconnect finish before another tag is added.
    Host.work();
    // Adding "Mine" selects a new tag, but uri still names Box's tag number.
    Local.addTag(main, "Mine");
    assertNull(Stream.open(uri, "r"));
    assertEquals(Local.string(R.string.stream_connect), Stream.text());
    Main shown = (Main) Stream.screen();
    // Opening Main from the notification selects the saved tag again, and that tag is shown as
    // "Box".
    assertEquals(tag, SettingTag.getValue());
    assertEquals("Box", Local.tag(shown));

    // The user turns streaming off.
    Local.menu(shown, R.id.action_others, R.id.action_stream);
    Local.dialog().findViewById(R.id.flag).performClick();
    Local.press(DialogInterface.BUTTON_POSITIVE);
    // With streaming off, the open is refused with the stream_flag notice.
    assertNull(Stream.open(uri, "r"));
    notice(R.string.stream_flag);
  }

  /** The notification tells the refusal, and its DialogNotify shows the same. */
  private static void notice(int text) throws Exception {
    assertEquals(Local.string(text), Stream.text());
    Activity screen = Stream.screen();
    assertEquals(DialogNotify.class, screen.getClass());
    assertEquals(Local.string(text), ((TextView) screen.findViewById(R.id.text)).getText().toString());
  }
}
