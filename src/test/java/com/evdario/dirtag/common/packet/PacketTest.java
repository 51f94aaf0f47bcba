/*
 * Checks that packets survive a round trip through text: each is built field by field, printed
 * with toString, parsed back by its string constructor, and must print the same text and return
 * the same fields. The second test pins what unset, null and empty input read and print as.
 */
package com.evdario.dirtag.common.packet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {
  @Test
  public void packetsPrintTheTextTheyAreMadeFrom() {
    PacketItem item = new PacketItem();
    item.setName("a b.txt");
    item.setFlag(PacketItem.FLAG.FILE | PacketItem.FLAG.READ);
    item.setTime(1234567890123L);
    item.setSize(42);
    item.setLink("/x/y");
    PacketItem copy = new PacketItem(item.toString());
    assertEquals(item.toString(), copy.toString());
    assertEquals("a b.txt", copy.getName());
    // FILE | READ must come back as 0x11, so changing either flag's value breaks this check.
    assertEquals(0x11, copy.getFlag());
    assertEquals(1234567890123L, copy.getTime());
    assertEquals(42, copy.getSize());
    assertEquals("/x/y", copy.getLink());

    PacketItemList list = new PacketItemList();
    list.addItem(item);
    // A blank item in the list checks that an empty entry survives the list's round trip and still
    // counts, giving length 2.
    list.addItem(new PacketItem());
    PacketItemList listCopy = new PacketItemList(list.toString());
    assertEquals(list.toString(), listCopy.toString());
    assertEquals(2, listCopy.length());
    assertEquals("a b.txt", listCopy.getItem(0).getName());

    PacketImage image = new PacketImage();
    image.setPackage("com.evdario.dirtag");
    image.setId(0x7f020001);
    PacketImage imageCopy = new PacketImage(image.toString());
    assertEquals(image.toString(), imageCopy.toString());
    assertEquals("com.evdario.dirtag", imageCopy.getPackage());
    assertEquals(0x7f020001, imageCopy.getId());

    // PacketConnect prints its parameter text unchanged.
    String param = "{\"host\":\"h\",\"port\":22}";
    assertEquals(param, new PacketConnect(param).toString());
  }

  @Test
  public void unsetFieldsReadAndPrintAsEmpty() {
    PacketItem item = new PacketItem(new PacketItem().toString());
    assertEquals("", item.getName());
    assertEquals("", item.getMime());
    assertEquals("", item.getLink());
    assertEquals(0, item.getSize());
    // A null text yields empty fields rather than an exception.
    assertEquals("", new PacketItem((String) null).getName());
    assertEquals("", new PacketConnect().toString());
    assertEquals("", new PacketConnect(null).toString());
    assertEquals("", new PacketConnect("").toString());
    assertEquals(0, new PacketItemList(new PacketItemList().toString()).length());
  }
}
