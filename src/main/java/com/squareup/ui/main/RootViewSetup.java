package com.squareup.ui.main;

import android.view.View;

import androidx.annotation.LayoutRes;

/** Supplies the root view layout and sets up the inflated root view. */
public interface RootViewSetup {
  /**
   * Must be a layout resource id.
   */
  @LayoutRes int getRootViewLayout();

  /**
   * Called with the view inflated from getRootViewLayout().
   */
  void setUpRootView(View rootView);
}
