package com.squareup.marin.widgets;

/** Whether a row shows its chevron. */
public enum ChevronVisibility {
  VISIBLE,
  GONE
}
