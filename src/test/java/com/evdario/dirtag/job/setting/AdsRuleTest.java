/*
 * Checks how PanelAds sizes its banner from the screen, and when it shows no banner at all. Each
 * call to panel() builds a fresh activity, sets a new panel as its content and idles Host so the
 * panel lays itself out. The banner size is then read as the minimum width of the panel's first
 * child. At 360dp the width is 320, at 600dp it is 468, and at 1280dp it is 728.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.ads.PanelAds;
import com.evdario.dirtag.proxy.ProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** The panel in a window of its own (NATIVE graphics: there Robolectric shows the window). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsRuleTest {
  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void aPhoneGetsABanner() {
    assertEquals(320, ((TextView) panel().getChildAt(0)).getMinWidth());
  }

  @Test
  @Config(qualifiers = "w600dp-h960dp")
  public void aSmallTabletGetsAFullBanner() {
    assertEquals(468, ((TextView) panel().getChildAt(0)).getMinWidth());
  }

  @Test
  @Config(qualifiers = "w1280dp-h800dp-land")
  public void aLargeTabletGetsALeaderboardInEitherOrientation() {
    // The "land" qualifier shows that at this width the orientation does not change the pick.
    assertEquals(728, ((TextView) panel().getChildAt(0)).getMinWidth());
  }

  @Test
  public void noAdsOnceEveryPluginIsInstalledWithThisAppsSignature() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ShadowPackageManager manager = shadowOf(activity.getPackageManager());
    // A single signature is shared by this app and by every plugin, so each plugin's signature
    // matches the app's.
    Signature[] signatures = {new Signature("0123456789abcdef")};
    // Gives this app's own package info the signature that the installed plugins are compared
    // against.
    manager.getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
    String[] plugins = ProxyManager.getPackage();
    // Before each plugin is installed, a new panel still holds one banner, so the banner stays
    // while any plugin is missing.
    for (int i = 0; i < plugins.length; i++) {
      assertEquals(1, panel().getChildCount());
      PackageInfo plugin = new PackageInfo();
      plugin.packageName = plugins[i];
      plugin.signatures = signatures;
      manager.installPackage(plugin);
    }
    // Once every package name from ProxyManager.getPackage is installed with the matching
    // signature, a new panel has no child.
    assertEquals(0, panel().getChildCount());
  }

  /** A new ad panel, shown in an activity's window. */
  private static PanelAds panel() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PanelAds rtn = new PanelAds(activity, null);
    activity.setContentView(rtn);
    // Lets queued work run so the panel has built its content before the caller reads it.
    Host.idle();
    return rtn;
  }
}
