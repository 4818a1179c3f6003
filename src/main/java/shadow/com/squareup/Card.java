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
    UNKNOWN;

    /** The brand a card reader names by its code: the brand at that position, or UNKNOWN. */
    public static Brand fromSqLinkCode(byte code) {
      Brand[] brands = values();
      return code >= 0 && code < brands.length ? brands[code] : UNKNOWN;
    }

    /** The brand a short code names (its name, in any case), or UNKNOWN. */
    public static Brand fromShortCode(String shortCode) {
      for (Brand brand : values()) {
        if (brand.name().equalsIgnoreCase(shortCode)) {
          return brand;
        }
      }
      return UNKNOWN;
    }
  }
}
