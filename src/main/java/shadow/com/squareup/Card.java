package shadow.com.squareup;

/** A payment card. */
public final class Card {
  private final Brand brand;
  private final String pan;

  private Card(Builder builder) {
    this.brand = builder.brand;
    this.pan = builder.pan;
  }

  public Brand getBrand() {
    return brand;
  }

  /** The card number, or null when it is not known. */
  public String getPan() {
    return pan;
  }

  /** Builds a card; a card whose brand is not set is UNKNOWN. */
  public static final class Builder {
    private Brand brand = Brand.UNKNOWN;
    private String pan;

    public Builder brand(Brand brand) {
      this.brand = brand;
      return this;
    }

    public Builder pan(String pan) {
      this.pan = pan;
      return this;
    }

    public Card build() {
      return new Card(this);
    }
  }

  /** The card's network (brand). */
  public enum Brand {
    VISA("Visa"),
    MASTER_CARD("Mastercard"),
    AMERICAN_EXPRESS("American Express"),
    DISCOVER("Discover"),
    DISCOVER_DINERS("Diners Club"),
    JCB("JCB"),
    UNION_PAY("UnionPay"),
    SQUARE_GIFT_CARD_V2("Gift card"),
    INTERAC("Interac"),
    SQUARE_CAPITAL_CARD("Capital card"),
    EFTPOS("eftpos"),
    FELICA("FeliCa"),
    CASH_APP("Pay app"),
    ALIPAY("Alipay"),
    EBT("EBT"),
    UNKNOWN("Card");

    private final String humanName;

    Brand(String humanName) {
      this.humanName = humanName;
    }

    /** The brand in words, as the card brand names of the resources give it. */
    public String getHumanName() {
      return humanName;
    }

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
