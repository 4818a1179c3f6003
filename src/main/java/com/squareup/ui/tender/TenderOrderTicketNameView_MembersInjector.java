/*
 * Dagger members injector that fills TenderOrderTicketNameView's presenter and device fields from
 * two providers; the view's constructor reaches it through the screen component's inject call.
 * Each injectMembers call asks both providers for a value, so the scoping of those bindings
 * decides whether instances are shared.
 */
package com.squareup.ui.tender;

import com.squareup.util.Device;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TenderOrderTicketNameView_MembersInjector implements MembersInjector<TenderOrderTicketNameView> {
  private final Provider<TenderOrderTicketNamePresenter> presenterProvider;

  private final Provider<Device> deviceProvider;

  public TenderOrderTicketNameView_MembersInjector(Provider<TenderOrderTicketNamePresenter> presenterProvider, Provider<Device> deviceProvider) {
    this.presenterProvider = presenterProvider;
    this.deviceProvider = deviceProvider;
  }

  public static MembersInjector<TenderOrderTicketNameView> create(Provider<TenderOrderTicketNamePresenter> presenterProvider, Provider<Device> deviceProvider) {
    return new TenderOrderTicketNameView_MembersInjector(presenterProvider, deviceProvider);
  }

  @Override
  public void injectMembers(TenderOrderTicketNameView instance) {
    // Presenter is set before device; the view reads neither field in its constructor after
    // injection, so the order does not matter to it.
    injectPresenter(instance, presenterProvider.get());
    injectDevice(instance, deviceProvider.get());
  }

  /**
   * The annotation records the fully qualified field each static helper writes, so a single field
   * can be set by calling the helper directly.
   */
  @InjectedFieldSignature("com.squareup.ui.tender.TenderOrderTicketNameView.presenter")
  public static void injectPresenter(TenderOrderTicketNameView instance,
      TenderOrderTicketNamePresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.TenderOrderTicketNameView.device")
  public static void injectDevice(TenderOrderTicketNameView instance, Device device) {
    instance.device = device;
  }
}
