package com.evdario.dirtag.job.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.evdario.dirtag.stream.StreamUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamUriTest {
  @Test
  public void aUriCarriesTagPathAndName() {
    String uri = StreamUri.getUri(12, "/a/b/", "c.txt");
    assertEquals("content://com.evdario.dirtag.stream/12/a/b/c.txt", uri);
    StreamUri.Param param = StreamUri.getParam(Uri.parse(uri));
    assertEquals(12, param.tag);
    assertEquals("/a/b/", param.path);
    assertEquals("c.txt", param.name);
    // A root path "/" comes back as "/", not as an empty string.
    assertEquals("/", StreamUri.getParam(Uri.parse(StreamUri.getUri(12, "/", "c.txt"))).path);
  }

  @Test
  public void aUriWithoutANumberedTagOrANameIsMalformed() {
    assertNull(StreamUri.getParam(Uri.parse("content://com.evdario.dirtag.stream/box/c.txt")));
    // A URI that has only a tag and no name gives null.
    assertNull(StreamUri.getParam(Uri.parse("content://com.evdario.dirtag.stream/12")));
  }
}
