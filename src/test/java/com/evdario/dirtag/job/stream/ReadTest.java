/*
 * Checks that another app can read a plugin file through the stream provider. It gets "hello", and
 * the notification shows the stream_read text. While the descriptor is open, the provider's
 * "stream" temp file exists. After Stream.close, which lets the stream thread handle the close,
 * the temp file is gone.
 */
package com.evdario.dirtag.job.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Inotify.class)
public class ReadTest {
  @Test
  public void anotherAppReadsAPluginFile() throws Exception {
    Stream.folder();
    Main main = Stream.sftp();
    ParcelFileDescriptor fd = Stream.open(Stream.uri("a.txt"), "r");
    assertEquals("hello", Stream.read(fd));
    assertEquals(main.getString(R.string.stream_read), Stream.text());
    File temp = UtilityFile.getTemp(main, "stream");
    // The temp file must exist only while the descriptor is open.
    assertTrue(temp.exists());
    Stream.close(fd);
    assertFalse(temp.exists());
  }
}
