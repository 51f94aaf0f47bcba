package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

/** What a user does in these jobs: starts Main, and taps menu entries. */
final class Ui {
  private Ui() {
  }

  /** Starts Main with the given action and lets its start-up work run. */
  static ActivityController<Main> launch(String action) {
    ActivityController<Main> rtn = Robolectric.buildActivity(Main.class, new Intent(action)).setup();
    Host.work();
    return rtn;
  }

  /** Dates the app's install (the time of its package file) the given number of days back. */
  static void installed(int days) throws IOException {
    Context app = RuntimeEnvironment.getApplication();
    File apk = File.createTempFile("app", ".apk");
    apk.deleteOnExit();
    apk.setLastModified(System.currentTimeMillis() - days * 86400000L);
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
  }

  /** Taps the menu entries with the given ids in turn (each opening the next's submenu). */
  static void tap(Main main, int... ids) {
    Menu menu = new MenuBuilder(main);
    main.onCreateOptionsMenu(menu);
    for (int id : ids) {
      assertTrue(menu.findItem(id).isEnabled());
      menu.performIdentifierAction(id, 0);
      menu = menu.findItem(id).getSubMenu();
    }
    Host.idle();
  }
}
