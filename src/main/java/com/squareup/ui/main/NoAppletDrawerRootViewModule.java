/*
 * Dagger module that binds RootViewSetup to NoAppletDrawerRootViewSetup and
 * ActionBarNavigationHelper to NoAppletsDrawerActionBarNavigationHelper, and provides
 * AdditionalContainerLayerSetup.None.INSTANCE.
 */
package com.squareup.ui.main;

import com.squareup.applet.ActionBarNavigationHelper;
import com.squareup.applet.NoAppletsDrawerActionBarNavigationHelper;
import com.squareup.container.AdditionalContainerLayerSetup;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class NoAppletDrawerRootViewModule {

  /**
   * Binds methods have no body; Dagger supplies the parameter's type wherever the return type is
   * requested.
   */
  @Binds abstract RootViewSetup provideRootViewNavigationSetup(
      NoAppletDrawerRootViewSetup presenter);

  @Binds abstract ActionBarNavigationHelper provideAppletActionBarHelper(
      NoAppletsDrawerActionBarNavigationHelper presenter);

  @Provides static AdditionalContainerLayerSetup provideContainerSetup() {
    return AdditionalContainerLayerSetup.None.INSTANCE;
  }
}
