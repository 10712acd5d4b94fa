package com.sytezo.aphone.mayilc;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
