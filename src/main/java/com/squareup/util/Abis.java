package com.squareup.util;

import android.os.Build;

/** The device's CPU ABIs. */
public final class Abis {
  private Abis() {
  }

  /** The device's primary ABI, which native libraries are built for. */
  public static String cpuAbi() {
    return Build.SUPPORTED_ABIS[0];
  }
}
