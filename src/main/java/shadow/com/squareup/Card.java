package shadow.com.squareup;

/** A payment card. */
public final class Card {
  private final Brand brand;
  private final String pan;
  private final String name;
  private final InputType inputType;
  private final String expirationMonth;
  private final String expirationYear;
  private final String verification;
  private final String postalCode;
  private final String trackData;
  private final String countryCode;
  private final String title;
  private final String serviceCode;
  private final String pinVerification;
  private final String discretionaryData;

  private Card(Builder builder) {
    this.brand = builder.brand;
    this.pan = builder.pan;
    this.name = builder.name;
    this.inputType = builder.inputType;
    this.expirationMonth = builder.expirationMonth;
    this.expirationYear = builder.expirationYear;
    this.verification = builder.verification;
    this.postalCode = builder.postalCode;
    this.trackData = builder.trackData;
    this.countryCode = builder.countryCode;
    this.title = builder.title;
    this.serviceCode = builder.serviceCode;
    this.pinVerification = builder.pinVerification;
    this.discretionaryData = builder.discretionaryData;
  }

  public Brand getBrand() {
    return brand;
  }

  /** The card number, or null when it is not known. */
  public String getPan() {
    return pan;
  }

  /** The last four digits of the card number, or null when the number is not known. */
  public String getUnmaskedDigits() {
    if (pan == null) return null;
    return pan.length() <= 4 ? pan : pan.substring(pan.length() - 4);
  }

  /**
   * True when the card names its brand and its number, when known, has a length the brand issues
   * and a good check digit (a swiped card's number may stay on the reader).
   */
  public boolean isValid() {
    if (brand == null) return false;
    return pan == null
        || (brand.isValidNumberLength(pan.length()) && brand.validateLuhnIfRequired(pan));
  }

  /** The card of a typed number, or null when {@code pan} is no valid card number (see isValid). */
  public static Card createFromPAN(String pan) {
    String digits = pan.replace(" ", "");
    if (!digits.matches("\\d+")) return null;
    Card card = new Builder().pan(digits).brand(CardBrandGuesser.guessBrand(digits))
        .inputType(InputType.MANUAL).build();
    return card.isValid() ? card : null;
  }

  /** The cardholder's name as the card carries it, or null. */
  public String getName() {
    return name;
  }

  /** How the card was read, or null when not known. */
  public InputType getInputType() {
    return inputType;
  }

  /** True when the card was typed in. */
  public boolean isManual() {
    return inputType == InputType.MANUAL;
  }

  /** Two digits, or null. */
  public String getExpirationMonth() {
    return expirationMonth;
  }

  /** Two digits, or null. */
  public String getExpirationYear() {
    return expirationYear;
  }

  /** The card verification value (CVV), or null. */
  public String getVerification() {
    return verification;
  }

  /** The billing postal code, or null. */
  public String getPostalCode() {
    return postalCode;
  }

  /** The track data a swipe read, or null. */
  public String getTrackData() {
    return trackData;
  }

  /** The issuing country, or null. */
  public String getCountryCode() {
    return countryCode;
  }

  /** The cardholder's title as the card carries it, or null. */
  public String getTitle() {
    return title;
  }

  /** The service code of the track data, or null. */
  public String getServiceCode() {
    return serviceCode;
  }

  /** The PIN verification data of the track data, or null. */
  public String getPinVerification() {
    return pinVerification;
  }

  /** The discretionary data of the track data, or null. */
  public String getDiscretionaryData() {
    return discretionaryData;
  }

  /** A builder holding every field of this card. */
  public Builder toBuilder() {
    return new Builder()
        .brand(brand)
        .pan(pan)
        .name(name)
        .inputType(inputType)
        .expirationMonth(expirationMonth)
        .expirationYear(expirationYear)
        .verification(verification)
        .postalCode(postalCode)
        .trackData(trackData)
        .countryCode(countryCode)
        .title(title)
        .serviceCode(serviceCode)
        .pinVerification(pinVerification)
        .discretionaryData(discretionaryData);
  }

  /** Builds a card; a card whose brand is not set is UNKNOWN. */
  public static final class Builder {
    private Brand brand = Brand.UNKNOWN;
    private String pan;
    private String name;
    private InputType inputType;
    private String expirationMonth;
    private String expirationYear;
    private String verification;
    private String postalCode;
    private String trackData;
    private String countryCode;
    private String title;
    private String serviceCode;
    private String pinVerification;
    private String discretionaryData;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder inputType(InputType inputType) {
      this.inputType = inputType;
      return this;
    }

    public Builder expirationMonth(String expirationMonth) {
      this.expirationMonth = expirationMonth;
      return this;
    }

    public Builder expirationYear(String expirationYear) {
      this.expirationYear = expirationYear;
      return this;
    }

    public Builder verification(String verification) {
      this.verification = verification;
      return this;
    }

    public Builder postalCode(String postalCode) {
      this.postalCode = postalCode;
      return this;
    }

    public Builder brand(Brand brand) {
      this.brand = brand;
      return this;
    }

    public Builder pan(String pan) {
      this.pan = pan;
      return this;
    }

    public Builder trackData(String trackData) {
      this.trackData = trackData;
      return this;
    }

    public Builder countryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder serviceCode(String serviceCode) {
      this.serviceCode = serviceCode;
      return this;
    }

    public Builder pinVerification(String pinVerification) {
      this.pinVerification = pinVerification;
      return this;
    }

    public Builder discretionaryData(String discretionaryData) {
      this.discretionaryData = discretionaryData;
      return this;
    }

    public Card build() {
      return new Card(this);
    }
  }

  /** How a card was read; the names match the comms proto's Card.InputType. */
  public enum InputType {
    MANUAL,
    X2_ENCRYPTED_TRACK
  }

  /** Why a card number that has the length of a valid one is still refused. */
  public enum PanWarning {
    VISA_INVALID_16_DIGIT_PAN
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

    /**
     * The card number lengths this brand issues (ISO/IEC 7812 allows 12 to 19 digits; the brands
     * with fixed lengths keep to them).
     */
    private int[] numberLengths() {
      switch (this) {
        case VISA:
          return new int[] {13, 16, 19};
        case MASTER_CARD:
        case DISCOVER:
        case JCB:
        case SQUARE_GIFT_CARD_V2:
          return new int[] {16};
        case AMERICAN_EXPRESS:
          return new int[] {15};
        case DISCOVER_DINERS:
          return new int[] {14, 16};
        case UNION_PAY:
          return new int[] {16, 17, 18, 19};
        default:
          return new int[] {12, 13, 14, 15, 16, 17, 18, 19};
      }
    }

    public boolean isValidNumberLength(int length) {
      for (int valid : numberLengths()) {
        if (valid == length) return true;
      }
      return false;
    }

    /** True at the longest number this brand issues. */
    public boolean isMaximumNumberLength(int length) {
      int[] lengths = numberLengths();
      return length == lengths[lengths.length - 1];
    }

    /** The number of digits of the card verification value: four on American Express cards. */
    public int cvvLength() {
      return this == AMERICAN_EXPRESS ? 4 : 3;
    }

    /**
     * Checks the Luhn (mod 10) check digit, which every brand here carries. A number with other
     * characters than digits fails.
     */
    public boolean validateLuhnIfRequired(String pan) {
      int sum = 0;
      boolean doubled = false;
      for (int i = pan.length() - 1; i >= 0; i--) {
        char c = pan.charAt(i);
        if (c < '0' || c > '9') return false;
        int digit = c - '0';
        if (doubled) {
          digit *= 2;
          if (digit > 9) digit -= 9;
        }
        sum += digit;
        doubled = !doubled;
      }
      return pan.length() > 0 && sum % 10 == 0;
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
