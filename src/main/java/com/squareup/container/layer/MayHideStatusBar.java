package com.squareup.container.layer;

/** A screen key that decides for itself whether the status bar is hidden while it shows. */
public interface MayHideStatusBar {
  boolean hideStatusBar();
}
