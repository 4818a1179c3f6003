package com.squareup.cardreader;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/** Counts the payments started on each reader. */
@SingleIn(LoggedInScope.class)
public class PaymentCounter {
  private final Map<CardReaderId, Integer> started = new HashMap<>();

  @Inject public PaymentCounter() {
  }

  public void onPaymentStarted(CardReaderId cardReaderId) {
    Integer count = started.get(cardReaderId);
    started.put(cardReaderId, count == null ? 1 : count + 1);
  }
}
