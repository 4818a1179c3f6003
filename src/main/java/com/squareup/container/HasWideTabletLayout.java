package com.squareup.container;

import androidx.annotation.LayoutRes;

/** A screen with a layout of its own for landscape long tablets. */
public interface HasWideTabletLayout {
  @LayoutRes int wideTabletLayout();
}
