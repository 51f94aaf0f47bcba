/*
 * Checks that Main's ad panel is visible with a single 400 ms animation, and that its banner
 * pauses and resumes with Main. The panel is found as the last child of Main's root layout. The
 * config swaps AdView for ShadowAdView, whose paused flag records the latest pause or resume call.
 * Main is stopped and restarted through its controller, and window focus is changed with
 * Host.window.
 */
package com.evdario.dirtag.job.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.evdario.dirtag.Host;
import com.evdario.dirtag.Main;
import com.evdario.dirtag.ads.PanelAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** NATIVE graphics: there Robolectric shows the activity's window, as a device does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAdView.class)
public class AdsTest {
  @Test
  public void theBannerShowsAndPausesWithMain() {
    ActivityController<Main> main = Ui.launch(Intent.ACTION_MAIN);
    PanelAds panel = panel(main.get());
    assertEquals(View.VISIBLE, panel.getVisibility());
    List<Animation> animations = shadowOf(panel).getAnimations();
    assertEquals(1, animations.size());
    // The panel carries exactly one animation, lasting 400 ms.
    assertEquals(400, animations.get(0).getDuration());

    ShadowAdView ad = Shadow.extract(panel.getChildAt(0));
    main.pause().stop();
    // Window focus is dropped after the stop, and the paused flag is only checked once both have
    // happened; resume is checked the same way below.
    Host.window(main.get(), false);
    assertTrue(ad.paused);
    main.restart().start().resume();
    Host.window(main.get(), true);
    assertFalse(ad.paused);
  }

  /** The ad panel at the foot of Main's layout. */
  static PanelAds panel(Main main) {
    // The content view's first child is the layout Main set. The panel must be its last child, or
    // the cast fails.
    ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    return (PanelAds) root.getChildAt(root.getChildCount() - 1);
  }
}
