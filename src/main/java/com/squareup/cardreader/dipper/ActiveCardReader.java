package com.squareup.cardreader.dipper;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

import static com.squareup.thread.enforcer.AndroidMainThreadEnforcer.checkMainThread;
import static com.squareup.util.Preconditions.checkState;
import static com.squareup.util.Preconditions.nonNull;

/**
 * Manages a single active card reader.
 */
@SingleIn(LoggedInScope.class)
public class ActiveCardReader implements CardReaderHub.CardReaderAttachListener, Scoped {

  private final CardReaderHub cardReaderHub;
  /**
   * Null when no reader is active. At most one reader is active at a time.
   */
  private CardReader activeCardReader;
  /** Stores most recent active cr id even after active card reader is removed */
  private CardReaderId mostRecentActiveCardReaderId;

  @Inject public ActiveCardReader(CardReaderHub cardReaderHub) {
    this.cardReaderHub = cardReaderHub;
  }

  public boolean hasActiveCardReader() {
    return activeCardReader != null;
  }

  public @Nullable CardReader getActiveCardReader() {
    return activeCardReader;
  }

  public @Nullable CardReaderId getActiveCardReaderId() {
    return activeCardReader == null ? null : activeCardReader.getId();
  }

  public boolean isActiveCardReader(CardReaderId cardReaderId) {
    // The null check comes first, so getActiveCardReaderId() is non-null and equals cannot throw.
    return activeCardReader != null && getActiveCardReaderId().equals(cardReaderId);
  }

  public boolean isOtherActiveCardReader(CardReaderId cardReaderId) {
    return hasActiveCardReader() && !isActiveCardReader(cardReaderId);
  }

  /**
   * Returns true if the active card reader is either newly set, or was already set to the card
   * reader with the provided id.
   */
  public boolean setActiveCardReader(CardReaderId cardReaderId) {
    checkMainThread();

    CardReader cardReader =
        cardReaderHub.getCardReader(nonNull(cardReaderId, "cardReaderId"));
    // Throws if the id is not attached to the hub, so callers may only activate attached readers.
    checkState(cardReader != null, "There is no attached card reader with id %s", cardReaderId);

    // An existing active reader is never replaced. A different id keeps the current reader and
    // returns false.
    if (activeCardReader == null) {
      activeCardReader = cardReader;
      mostRecentActiveCardReaderId = activeCardReader.getId();
      return true;
    }

    return getActiveCardReaderId().equals(cardReaderId);
  }

  /**
   * Returns true if the active card reader was unset. Returns false if there is no active card
   * reader or the provided id is for a non-active card reader.
   */
  public boolean unsetActiveCardReader(CardReaderId cardReaderId) {
    checkMainThread();

    nonNull(cardReaderId, "cardReaderId");

    if (!hasActiveCardReader()) {
      return false;
    }

    if (getActiveCardReaderId().equals(cardReaderId)) {
      // mostRecentActiveCardReaderId is left as is, so it still names this reader after the unset.
      activeCardReader = null;
      return true;
    }

    return false;
  }

  public void cancelPaymentsOnNonActiveCardReaders() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      // The active reader is skipped. With no active reader, every reader in a payment is
      // cancelled.
      if ((activeCardReader == null || !cardReader.getId().equals(activeCardReader.getId()))
          && cardReader.getCardReaderInfo().isInPayment()) {
        cardReader.cancelPayment();
      }
    }
  }

  public void cancelPayment() {
    if (activeCardReader != null) {
      activeCardReader.cancelPayment();
    }
  }

  public @Nullable CardReaderId getMostRecentActiveCardReaderId() {
    return mostRecentActiveCardReaderId;
  }

  // CardReaderAttachListener

  @Override public void onCardReaderAdded(CardReader cardReader) {
    //Intentionally left empty; do not remove.
  }

  @Override public void onCardReaderRemoved(CardReader cardReader) {
    // Removing a non-active reader changes nothing. unsetActiveCardReader checks for the main
    // thread, so this callback must arrive there.
    unsetActiveCardReader(cardReader.getId());
  }

  // Scoped {

  @Override public void onEnterScope(MortarScope scope) {
    // The listener lives only as long as the scope and is removed again in onExitScope.
    cardReaderHub.addCardReaderAttachListener(this);
  }

  @Override public void onExitScope() {
    cardReaderHub.removeCardReaderAttachListener(this);
  }

  // }
}
