/*
 * Immutable value holding whether a contactless PIN was requested, whether it may be skipped,
 * whether this is the final attempt, and the card info.
 */
package com.squareup.ui.buyer;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardInfo;
import com.squareup.cardreader.PinRequestData;

public class ContactlessPinRequest {
  /**
   * Shared placeholder for when no PIN is pending: every flag is false and cardInfo is null.
   */
  public static final ContactlessPinRequest NONE = new ContactlessPinRequest(false, false, false, null);

  public final boolean canSkip;
  public final boolean isFinal;
  public final boolean pinRequested;
  @Nullable public final CardInfo cardInfo;

  ContactlessPinRequest(boolean canSkip, boolean isFinalPinAttempt, boolean pinRequested, @Nullable CardInfo cardInfo) {
    this.canSkip = canSkip;
    this.isFinal = isFinalPinAttempt;
    this.pinRequested = pinRequested;
    this.cardInfo = cardInfo;
  }

  /**
   * Copies skip, final-attempt and card info from the reader data, and always sets pinRequested to
   * true.
   */
  public static ContactlessPinRequest create(PinRequestData pinRequestData) {
    return new ContactlessPinRequest(
        pinRequestData.getCanSkip(), pinRequestData.getFinalPinAttempt(), true, pinRequestData.getCardInfo());
  }
}
