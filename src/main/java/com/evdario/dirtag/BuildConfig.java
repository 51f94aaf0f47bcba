package com.evdario.dirtag;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
