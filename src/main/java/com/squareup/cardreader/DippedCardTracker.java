package com.squareup.cardreader;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

/** Tracks the readers whose chip card is still inserted after its transaction completed. */
@SingleIn(LoggedInScope.class)
public class DippedCardTracker {
  private final Set<CardReaderId> completedWithCardInserted = new LinkedHashSet<>();

  @Inject public DippedCardTracker() {
  }

  public void onEmvTransactionCompleted(CardReaderId cardReaderId) {
    completedWithCardInserted.add(cardReaderId);
  }

  public void onCardRemoved(CardReaderId cardReaderId) {
    completedWithCardInserted.remove(cardReaderId);
  }

  /** True while the card of a completed transaction is still in a reader. */
  public boolean mustReinsertDippedCard() {
    return !completedWithCardInserted.isEmpty();
  }
}
