package com.squareup.container;

/** A screen key whose view is inflated from a layout. */
public interface LayoutScreen {
  int screenLayout();
}
