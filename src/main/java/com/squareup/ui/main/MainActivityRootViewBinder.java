package com.squareup.ui.main;

import javax.inject.Inject;

/**
 * The main activity's hooks on its root view. The root view itself wires up its container,
 * message bar and tutorial; nothing in the main activity adds to that, so both hooks do
 * nothing.
 */
public class MainActivityRootViewBinder implements RootViewBinder {
  @Inject public MainActivityRootViewBinder() {
  }

  @Override public void onAttached(RootView view) {
  }

  @Override public void onDetached(RootView view) {
  }
}
