package com.squareup.cardreader;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/** Counts the payments started on each reader. */
@SingleIn(LoggedInScope.class)
public class PaymentCounter implements Scoped {
  private final Map<CardReaderId, Integer> started = new HashMap<>();

  @Inject public PaymentCounter() {
  }

  public void onPaymentStarted(CardReaderId cardReaderId) {
    Integer count = started.get(cardReaderId);
    started.put(cardReaderId, count == null ? 1 : count + 1);
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  /** What was tracked belongs to the logged-in session, and goes with it. */
  @Override public void onExitScope() {
    started.clear();
  }
}
