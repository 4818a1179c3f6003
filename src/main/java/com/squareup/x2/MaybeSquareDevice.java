package com.squareup.x2;

/** Tells whether this app runs on the seller's own dedicated hardware. */
public interface MaybeSquareDevice {
  /** True on the dedicated seller device. */
  boolean isHodor();
}
