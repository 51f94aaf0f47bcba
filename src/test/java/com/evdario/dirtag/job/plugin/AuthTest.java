/*
 * A plugin tag added with an empty param shows no rows and the empty_connect view. Main then asks
 * the plugin's Auth screen for credentials. Once answered, it keeps them as the tag's temp param
 * and lists its folder.
 */
package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverTempParam;
import com.evdario.dirtag.job.local.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
  @Test
  public void aTagWithoutCredentialsIsListedAfterThePluginsAuthScreen() throws Exception {
    Plugins.files(Host.plugin("sftp"), "docs/", "b.txt=b");
    Main main = Local.launch(Intent.ACTION_MAIN);
    long tag = Plugins.add(main, 1, "Box", "", "/");
    assertTrue(Local.rows(main).isEmpty());
    assertEquals(View.VISIBLE, main.findViewById(R.id.empty_connect).getVisibility());

    Intent request = Plugins.request(main, 1, "Auth");
    // The request carries the tag id and its empty param.
    assertEquals(tag, request.getLongExtra("id", -1));
    assertEquals("", request.getStringExtra("param"));
    // The event bytes go back unchanged from the request.
    Plugins.answer(main, request, "id", tag, "param", "{\"password\":\"secret\"}", "event", request.getByteArrayExtra("event"));
    assertEquals("{\"password\":\"secret\"}", DataResolverTempParam.get(tag).toString());
    // The folder "docs" comes before "b.txt", even though b sorts first by name.
    assertEquals(Arrays.asList("docs", "b.txt"), Local.rows(main));
  }
}
