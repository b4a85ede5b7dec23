package com.torberen;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
