package com.mitavia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
