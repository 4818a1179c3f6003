package com.squareup.marin.widgets;

/** Whether a row shows its chevron. */
public enum ChevronVisibility {
  VISIBLE,
  GONE,
  /** Shown while the row is enabled, hidden while it is disabled. */
  IF_ENABLED
}
