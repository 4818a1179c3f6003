package com.squareup.orderentry;

/**
 * A view that can look enabled or disabled without changing whether it is enabled (a tile that
 * stays clickable while it looks greyed out).
 */
public interface HasEnabledLook {
  void setLooksEnabled(boolean looks);

  boolean looksEnabled();
}
