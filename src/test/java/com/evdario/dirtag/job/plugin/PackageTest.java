/*
 * Sends package added and removed broadcasts for plugins and for an unrelated package, and checks
 * that only a plugin's package ends the app's process.
 */
package com.evdario.dirtag.job.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.evdario.dirtag.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
  @Test
  public void installingOrRemovingAPluginEndsTheProcess() {
    assertEquals(false, ends(Intent.ACTION_PACKAGE_ADDED, "com.example.other"));
    assertEquals(true, ends(Intent.ACTION_PACKAGE_ADDED, "com.evdario.dirtag.sftp"));
    assertEquals(true, ends(Intent.ACTION_PACKAGE_REMOVED, "com.evdario.dirtag.cifs"));
  }

  /** Sends the package broadcast as the system does and tells whether the process was killed. */
  private static boolean ends(String action, String pkg) {
    // Clears earlier kills so each call judges only its own broadcast.
    ShadowProcess.clearKilledProcesses();
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
    // Host.idle lets the broadcast be handled before the kill is checked.
    Host.idle();
    return ShadowProcess.wasKilled(Process.myPid());
  }
}
