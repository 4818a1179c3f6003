/*
 * Fills the usbDiscoverer and eventSink fields of an existing UsbDetachedReceiver. injectMembers
 * pulls one value from each provider, discoverer first, when it runs, and passes them to the
 * static setters. Those setters can also be called on their own to assign one field without
 * touching the other.
 */
package com.squareup.hardware;

import com.squareup.badbus.BadEventSink;
import com.squareup.usb.UsbDiscoverer;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UsbDetachedReceiver_MembersInjector implements MembersInjector<UsbDetachedReceiver> {
  // Providers rather than values, so every injectMembers call asks for the current binding,
  // whether that is a fresh object or a scoped one.
  private final Provider<UsbDiscoverer> usbDiscovererProvider;

  private final Provider<BadEventSink> eventSinkProvider;

  public UsbDetachedReceiver_MembersInjector(Provider<UsbDiscoverer> usbDiscovererProvider,
      Provider<BadEventSink> eventSinkProvider) {
    this.usbDiscovererProvider = usbDiscovererProvider;
    this.eventSinkProvider = eventSinkProvider;
  }

  public static MembersInjector<UsbDetachedReceiver> create(
      Provider<UsbDiscoverer> usbDiscovererProvider, Provider<BadEventSink> eventSinkProvider) {
    return new UsbDetachedReceiver_MembersInjector(usbDiscovererProvider, eventSinkProvider);
  }

  @Override
  public void injectMembers(UsbDetachedReceiver instance) {
    injectUsbDiscoverer(instance, usbDiscovererProvider.get());
    injectEventSink(instance, eventSinkProvider.get());
  }

  @InjectedFieldSignature("com.squareup.hardware.UsbDetachedReceiver.usbDiscoverer")
  public static void injectUsbDiscoverer(UsbDetachedReceiver instance,
      UsbDiscoverer usbDiscoverer) {
    // A direct field write, which needs the field to be reachable from this package.
    instance.usbDiscoverer = usbDiscoverer;
  }

  @InjectedFieldSignature("com.squareup.hardware.UsbDetachedReceiver.eventSink")
  public static void injectEventSink(UsbDetachedReceiver instance, BadEventSink eventSink) {
    instance.eventSink = eventSink;
  }
}
