package com.norlanor.corporateclient;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
