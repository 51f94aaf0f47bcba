package com.evdario.dirtag.job.setting;

import com.google.android.gms.ads.AdView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextView;

/** Records whether the banner is paused, which the stand-in does not show. */
@Implements(AdView.class)
public class ShadowAdView extends ShadowTextView {
  boolean paused;

  @Implementation
  protected void pause() {
    paused = true;
  }

  @Implementation
  protected void resume() {
    paused = false;
  }
}
