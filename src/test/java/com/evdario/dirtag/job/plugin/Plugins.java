package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.R;
import com.evdario.dirtag.job.local.Local;
import com.evdario.dirtag.setting.SettingTag;
import com.evdario.dirtag.view.SpinnerTag;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The steps of the plugin jobs; the plugins' own screens are answered as their apps would. */
final class Plugins {
  /** The add submenu's entries: the local server, then the five plugins. */
  static final String[] NAMES = {"Local storage", "SFTP", "CIFS", "Dropbox", "Google Drive", "SkyDrive"};
  /** The plugins' folders under Host.plugin(), in the same order. */
  static final String[] FOLDERS = {null, "sftp", "cifs", "dropbox", "gdrive", "skydrive"};
  /** Their screens' package, in the same order. */
  static final String[] PACKAGES = {null, "com.evdario.dirtag.sftp", "com.evdario.dirtag.cifs",
      "com.evdario.dirtag.dropbox", "com.evdario.dirtag.gdrive", "com.evdario.dirtag.skydrive"};

  private Plugins() {
  }

  /** Makes files in a folder: "dir/" for a folder, "name=text" for a file. */
  static File files(File folder, String... specs) throws Exception {
    for (String spec : specs) {
      String[] part = spec.split("=", 2);
      File file = new File(folder, part[0]);
      file.getParentFile().mkdirs();
      if (part.length == 1) {
        file.mkdirs();
      } else {
        try (FileOutputStream out = new FileOutputStream(file)) {
          out.write(part[1].getBytes(StandardCharsets.UTF_8));
        }
      }
    }
    return folder;
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** Adds a tag of the plugin at the add submenu's position: its Add screen gives name, param and path. */
  static long add(Main main, int plugin, String name, String param, String path) {
    Local.menu(main, R.id.action_tag_add).getSubMenu().getItem(plugin).getActionProvider().onPerformDefaultAction();
    answer(main, request(main, plugin, "Add"), "name", name, "param", param, "path", path);
    return SettingTag.getValue();
  }

  /** The request that Main made of a plugin's screen. */
  static Intent request(Main main, int plugin, String screen) {
    ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
    assertEquals(PACKAGES[plugin] + "." + screen, request.intent.getComponent().getClassName());
    return request.intent;
  }

  /** The plugin's screen finishes with RESULT_OK and the extras given as name, value pairs. */
  static void answer(Main main, Intent request, Object... extras) {
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    Intent data = new Intent();
    for (int i = 0; i < extras.length; i += 2) {
      Object value = extras[i + 1];
      if (value instanceof Long) {
        data.putExtra((String) extras[i], (Long) value);
      } else if (value instanceof Integer) {
        data.putExtra((String) extras[i], (Integer) value);
      } else if (value instanceof Boolean) {
        data.putExtra((String) extras[i], (Boolean) value);
      } else if (value instanceof byte[]) {
        data.putExtra((String) extras[i], (byte[]) value);
      } else {
        data.putExtra((String) extras[i], (String) value);
      }
    }
    shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
    Local.run();
  }

  /** Picks a tag in the action bar's spinner. */
  static void select(Main main, long tag) {
    SpinnerTag spinner = Local.spinner(main);
    for (int i = 0; i < spinner.getCount(); i++) {
      if (spinner.getItemIdAtPosition(i) == tag) {
        spinner.setSelection(i);
        spinner.onItemSelected(spinner, null, i, tag);
      }
    }
    Host.idle();
    Local.run();
  }

  /** Puts a row into the cart through its popup. */
  static void toCart(Main main, String name) {
    Local.row(main, name).findViewById(R.id.tool).performClick();
    Host.idle();
    Local.popup(R.id.popup_item_cart);
    Local.run();
  }

  /** Shows the cart and copies it into the selected tag's folder. */
  static void copyCart(Main main) {
    main.findViewById(R.id.cart_1).performClick();
    Host.idle();
    main.findViewById(R.id.cart).findViewById(R.id.copy).performClick();
    Host.idle();
    Local.press(DialogInterface.BUTTON_POSITIVE);
    Local.run();
    main.findViewById(R.id.cart_2).performClick();
    Host.idle();
  }

  /** The rows of the cart. */
  static int cart(Main main) {
    Host.load();
    return ((ListView) main.findViewById(R.id.cart).findViewById(R.id.list)).getCount();
  }
}
