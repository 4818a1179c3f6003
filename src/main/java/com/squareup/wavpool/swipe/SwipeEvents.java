package com.squareup.wavpool.swipe;

import com.squareup.cardreader.CardReaderId;
import shadow.com.squareup.Card;

/**
 * What a magnetic-stripe swipe produced.
 */
public final class SwipeEvents {
  private SwipeEvents() {
  }

  /** A swipe that read a card, on the reader {@code cardReaderId}. */
  public static final class SuccessfulSwipe {
    public final CardReaderId cardReaderId;
    public final Card card;
    public final boolean hasTrack1;
    public final boolean hasTrack2;

    public SuccessfulSwipe(CardReaderId cardReaderId, Card card, boolean hasTrack1,
        boolean hasTrack2) {
      this.cardReaderId = cardReaderId;
      this.card = card;
      this.hasTrack1 = hasTrack1;
      this.hasTrack2 = hasTrack2;
    }
  }

  /** Posted when the reader keeps failing in a way that only support can help with. */
  public static final class ContactSupport {
  }

  /** A swipe that read nothing; {@code swipeStraight} says the card was swiped crooked. */
  public static final class FailedSwipe {
    public final boolean swipeStraight;

    public FailedSwipe(boolean swipeStraight) {
      this.swipeStraight = swipeStraight;
    }
  }
}
