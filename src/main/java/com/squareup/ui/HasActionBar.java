package com.squareup.ui;

import com.squareup.marin.widgets.MarinActionBar;

/** A view that shows a {@link MarinActionBar} and hands it out. */
public interface HasActionBar {
  MarinActionBar getActionBar();
}
