/*
 * Root view setup that returns the no_applet_drawer_root_view layout id and does no further work
 * on the view it is given.
 */
package com.squareup.ui.main;

import android.view.View;

import com.squareup.sdk.reader.api.R;

import javax.inject.Inject;

public class NoAppletDrawerRootViewSetup implements RootViewSetup {

  @Inject NoAppletDrawerRootViewSetup() {
  }

  @Override public int getRootViewLayout() {
    return R.layout.no_applet_drawer_root_view;
  }

  @Override public void setUpRootView(View view) {
    // Nothing to do.
  }
}
