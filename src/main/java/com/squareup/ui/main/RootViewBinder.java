/*
 * Hook that RootView calls after inflation and on detach; NoOp does nothing in either case.
 */
package com.squareup.ui.main;

import javax.inject.Inject;

public interface RootViewBinder {
  void onAttached(RootView view);

  void onDetached(RootView view);

  class NoOp implements RootViewBinder {
    @Inject NoOp() {
    }

    @Override public void onAttached(RootView view) {
    }

    @Override public void onDetached(RootView view) {
    }
  }
}
