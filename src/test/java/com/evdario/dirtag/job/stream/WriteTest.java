/*
 * Drives writes from another app into plugin files through Stream's helpers under Robolectric,
 * with Host.Inotify shadowed, and checks both the bytes in the plugin folder and the status text.
 * A new name is written at once. A name that already exists raises a DialogOverwrite and keeps its
 * old bytes until Yes is pressed. While that dialog waits, opening another stream gives null. Each
 * answer is followed by Stream.drain before the file is read.
 */
package com.evdario.dirtag.job.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.stream.dialog.DialogOverwrite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Inotify.class)
public class WriteTest {
  @Test
  public void anotherAppWritesAPluginFileAndAnOverwriteIsAskedFirst() throws Exception {
    File folder = Stream.folder();
    Main main = Stream.sftp();
    Stream.write(Stream.uri("b.txt"), "new");
    assertEquals("new", new String(Files.readAllBytes(new File(folder, "b.txt").toPath())));
    // A plain write with no conflict leaves stream_write_2 as the status.
    assertEquals(main.getString(R.string.stream_write_2), Stream.text());

    Stream.write(Stream.uri("a.txt"), "over");
    assertEquals(main.getString(R.string.stream_overwrite), Stream.text());
    // a.txt still holds its earlier "hello", so the pending write has not reached the folder yet.
    assertEquals("hello", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
    DialogOverwrite dialog = (DialogOverwrite) Stream.screen();
    // Another stream waits for the answer, which uploads what was written.
    assertNull(Stream.open(Stream.uri("b.txt"), "r"));
    dialog.findViewById(R.id.common_dialog_button_positive).performClick();
    // The upload follows the answer, so drain runs before the folder is read.
    Stream.drain();
    assertEquals("over", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
    assertEquals(main.getString(R.string.stream_write_2), Stream.text());

    // No keeps the item, and the next stream opens.
    Stream.write(Stream.uri("a.txt"), "again");
    ((DialogOverwrite) Stream.screen()).findViewById(R.id.common_dialog_button_negative).performClick();
    Stream.drain();
    // No keeps the bytes from the confirmed write, "over", rather than "again".
    assertEquals("over", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
    // The open that gave null while the dialog was up now succeeds.
    assertEquals("new", Stream.read(Stream.open(Stream.uri("b.txt"), "r")));
  }
}
