/*
 * Builds EmvSwipePassthroughEnabler objects for Dagger. create stores a provider for each of the
 * offline mode monitor, the bus and the card reader hub. get reads each provider and hands the
 * values to newInstance, which calls the constructor in that same order.
 */
package com.squareup.ui.main;

import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.payment.OfflineModeMonitor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmvSwipePassthroughEnabler_Factory implements Factory<EmvSwipePassthroughEnabler> {
  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  private final Provider<BadBus> badBusProvider;

  private final Provider<CardReaderHub> cardReaderHubProvider;

  public EmvSwipePassthroughEnabler_Factory(
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<BadBus> badBusProvider,
      Provider<CardReaderHub> cardReaderHubProvider) {
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.badBusProvider = badBusProvider;
    this.cardReaderHubProvider = cardReaderHubProvider;
  }

  @Override
  public EmvSwipePassthroughEnabler get() {
    // This method keeps no instance of its own, so each call constructs a new enabler. Any
    // single-instance behaviour has to come from whatever wraps this factory.
    return newInstance(
        offlineModeMonitorProvider.get(), badBusProvider.get(), cardReaderHubProvider.get());
  }

  public static EmvSwipePassthroughEnabler_Factory create(
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<BadBus> badBusProvider,
      Provider<CardReaderHub> cardReaderHubProvider) {
    return new EmvSwipePassthroughEnabler_Factory(
        offlineModeMonitorProvider, badBusProvider, cardReaderHubProvider);
  }

  /**
   * Takes values that are already built, for callers that do not go through providers.
   */
  public static EmvSwipePassthroughEnabler newInstance(
      OfflineModeMonitor offlineModeMonitor, BadBus badBus, CardReaderHub cardReaderHub) {
    return new EmvSwipePassthroughEnabler(offlineModeMonitor, badBus, cardReaderHub);
  }
}
