package shadow.com.squareup;

/** A payment card. */
public final class Card {
  private Card() {
  }

  /** The card's network (brand). */
  public enum Brand {
    VISA,
    MASTER_CARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    DISCOVER_DINERS,
    JCB,
    UNION_PAY,
    SQUARE_GIFT_CARD_V2,
    INTERAC,
    SQUARE_CAPITAL_CARD,
    EFTPOS,
    FELICA,
    CASH_APP,
    ALIPAY,
    EBT,
    UNKNOWN
  }
}
