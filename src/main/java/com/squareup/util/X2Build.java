package com.squareup.util;

/** Tells whether the app runs on the seller's own dedicated device rather than on a phone or tablet. */
public final class X2Build {
  /**
   * False: this build is made for phones and tablets only; the dedicated device's builds, and what
   * identifies that device, are not part of this tree.
   */
  public static boolean isSquareDevice() {
    return false;
  }

  private X2Build() {
    throw new AssertionError();
  }
}
