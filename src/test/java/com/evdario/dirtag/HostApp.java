package com.evdario.dirtag;

/**
 * The app as Robolectric starts it: the host binds the servers by their actions before App's own
 * start-up runs, as Android would (robolectric.properties names this class).
 */
public class HostApp extends App {
  @Override
  public void onCreate() {
    // Robolectric raises the manifest's target (17) to the lowest that Android 15 installs; the
    // app binds its servers by implicit intents, which only a target below 21 allows.
    getApplicationInfo().targetSdkVersion = 17;
    Host.bind(this);
    super.onCreate();
  }
}
