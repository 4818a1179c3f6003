/*
 * Dagger Factory that builds ProgressAndFailureRxGlue.Factory, drawing the BadBus from its
 * provider on every get call. create wraps a provider into this factory. newInstance builds the
 * glue factory directly from a bus already in hand.
 */
package com.squareup.caller;

import com.squareup.badbus.BadBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgressAndFailureRxGlue_Factory_Factory
    implements Factory<ProgressAndFailureRxGlue.Factory> {
  private final Provider<BadBus> badBusProvider;

  public ProgressAndFailureRxGlue_Factory_Factory(Provider<BadBus> badBusProvider) {
    this.badBusProvider = badBusProvider;
  }

  @Override
  public ProgressAndFailureRxGlue.Factory get() {
    return newInstance(badBusProvider.get());
  }

  public static ProgressAndFailureRxGlue_Factory_Factory create(
      Provider<BadBus> badBusProvider) {
    return new ProgressAndFailureRxGlue_Factory_Factory(badBusProvider);
  }

  public static ProgressAndFailureRxGlue.Factory newInstance(BadBus badBus) {
    return new ProgressAndFailureRxGlue.Factory(badBus);
  }
}
