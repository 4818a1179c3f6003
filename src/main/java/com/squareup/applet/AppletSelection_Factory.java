/*
 * Dagger factory that builds a new AppletSelection on each get call, pulling the Applets
 * dependency from its provider at that moment; newInstance lets callers construct one directly
 * from an Applets value.
 */
package com.squareup.applet;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppletSelection_Factory implements Factory<AppletSelection> {
  private final Provider<Applets> appletsProvider;

  public AppletSelection_Factory(Provider<Applets> appletsProvider) {  
    this.appletsProvider = appletsProvider;
  }

  @Override
  public AppletSelection get() {  
    return newInstance(appletsProvider.get());
  }

  public static AppletSelection_Factory create(Provider<Applets> appletsProvider) {  
    return new AppletSelection_Factory(appletsProvider);
  }

  /** Proxies to {@code new AppletSelection(applets)}. */
  public static AppletSelection newInstance(Applets applets) {  
    return new AppletSelection(applets);
  }
}
