package com.squareup.cardreader;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.Transaction;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/** Tracks the readers whose chip card is still inserted after its transaction completed. */
@SingleIn(LoggedInScope.class)
public class DippedCardTracker implements Scoped {
  private final Set<CardReaderId> completedWithCardInserted = new LinkedHashSet<>();
  private final Provider<Transaction> transaction;
  private boolean isNextTenderInvalidSwipe;

  @Inject public DippedCardTracker(Provider<Transaction> transaction) {
    this.transaction = transaction;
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

  /** True while a split-tender bill's dipped card tender waits for its authorization. */
  public boolean isPendingSplitTenderAuth() {
    Transaction transaction = this.transaction.get();
    return transaction.hasSplitTenderBillPayment()
        && transaction.requireBillPayment().hasEmvTenderInFlight();
  }

  /** Marks the next tender as coming from a swipe that could not be charged (or clears it). */
  public void setIsNextTenderInvalidSwipe(boolean isNextTenderInvalidSwipe) {
    this.isNextTenderInvalidSwipe = isNextTenderInvalidSwipe;
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  /** What was tracked belongs to the logged-in session, and goes with it. */
  @Override public void onExitScope() {
    completedWithCardInserted.clear();
    isNextTenderInvalidSwipe = false;
  }
}
