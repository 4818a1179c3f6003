package com.squareup.payment;

import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import javax.inject.Inject;

/**
 * Would send the reader a powerup hint when the cart first changes (Features.R12_EARLY_K400_POWERUP).
 * Neither the cart-change event nor the reader's powerup hint is in the build, so registering
 * subscribes to nothing.
 */
@SingleIn(LoggedInScope.class)
public class ReaderEarlyPowerupOpportunist implements BadBusRegistrant {
  @Inject public ReaderEarlyPowerupOpportunist() {
  }

  @Override public Disposable registerOnBus(BadBus bus) {
    return Disposables.empty();
  }
}
