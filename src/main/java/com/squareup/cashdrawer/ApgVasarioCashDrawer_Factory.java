/*
 * Dagger factory for ApgVasarioCashDrawer. get() pulls a value from each of the three providers on
 * every call and passes them to newInstance, which calls the constructor directly. create only
 * wraps the providers, so nothing is resolved until get() runs.
 */
package com.squareup.cashdrawer;

import com.squareup.hardware.usb.UsbManager;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.usb.UsbDiscoverer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApgVasarioCashDrawer_Factory implements Factory<ApgVasarioCashDrawer> {
  private final Provider<UsbDiscoverer> usbDiscovererProvider;
  private final Provider<UsbManager> managerProvider;
  private final Provider<ThreadEnforcer> mainThreadEnforcerProvider;

  public ApgVasarioCashDrawer_Factory(Provider<UsbDiscoverer> usbDiscovererProvider,
      Provider<UsbManager> managerProvider, Provider<ThreadEnforcer> mainThreadEnforcerProvider) {
    this.usbDiscovererProvider = usbDiscovererProvider;
    this.managerProvider = managerProvider;
    this.mainThreadEnforcerProvider = mainThreadEnforcerProvider;
  }

  @Override public ApgVasarioCashDrawer get() {
    // Argument order matches the constructor: discoverer, USB manager, then main-thread enforcer.
    return newInstance(usbDiscovererProvider.get(), managerProvider.get(),
        mainThreadEnforcerProvider.get());
  }

  public static ApgVasarioCashDrawer_Factory create(Provider<UsbDiscoverer> usbDiscovererProvider,
      Provider<UsbManager> managerProvider, Provider<ThreadEnforcer> mainThreadEnforcerProvider) {
    return new ApgVasarioCashDrawer_Factory(usbDiscovererProvider, managerProvider,
        mainThreadEnforcerProvider);
  }

  /**
   * Usable without providers, e.g. from tests or other generated code, and adds no logic of its
   * own.
   */
  public static ApgVasarioCashDrawer newInstance(UsbDiscoverer usbDiscoverer, UsbManager manager,
      ThreadEnforcer mainThreadEnforcer) {
    return new ApgVasarioCashDrawer(usbDiscoverer, manager, mainThreadEnforcer);
  }
}
