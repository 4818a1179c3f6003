package com.squareup.util;

/** A lock held for a while, that its holder releases with {@link #unlock}. */
public interface LockWithTimeout {
  void unlock();
}
