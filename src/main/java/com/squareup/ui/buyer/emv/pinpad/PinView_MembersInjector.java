/*
 * Fills PinView's injected fields. Each injectMembers call takes one presenter and one device from
 * their providers and assigns them through the static helpers, presenter first. The helpers write
 * the package-private fields directly, so they must stay in the same package, and they can also be
 * called on their own.
 */
package com.squareup.ui.buyer.emv.pinpad;

import com.squareup.util.Device;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PinView_MembersInjector implements MembersInjector<PinView> {
  private final Provider<PinPresenter> presenterProvider;
  private final Provider<Device> deviceProvider;

  public PinView_MembersInjector(Provider<PinPresenter> presenterProvider,
      Provider<Device> deviceProvider) {
    this.presenterProvider = presenterProvider;
    this.deviceProvider = deviceProvider;
  }

  /**
   * Same as the constructor, as a static entry point.
   */
  public static MembersInjector<PinView> create(Provider<PinPresenter> presenterProvider,
      Provider<Device> deviceProvider) {
    return new PinView_MembersInjector(presenterProvider, deviceProvider);
  }

  @Override
  public void injectMembers(PinView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectDevice(instance, deviceProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.emv.pinpad.PinView.presenter")
  public static void injectPresenter(PinView instance, PinPresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.emv.pinpad.PinView.device")
  public static void injectDevice(PinView instance, Device device) {
    instance.device = device;
  }
}
