package com.squareup.text;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import shadow.com.squareup.Card;

/** Shows cards and their owners' names in words. */
public final class Cards {
  private static final String MASK = "\u2022\u2022\u2022\u2022";
  private static final int UNMASKED_DIGITS = 4;

  private Cards() {
  }

  /** A cardholder's name split into the parts of a customer's name. */
  public static final class CardOwnerName {
    public final String firstName;
    public final String lastName;

    public CardOwnerName(String firstName, String lastName) {
      this.firstName = firstName;
      this.lastName = lastName;
    }
  }

  /**
   * Splits the name a card carries: "SURNAME/GIVEN NAMES" as a card's track writes it, else
   * "Given names Surname" at the last space. Null when the name is blank or has only one part.
   */
  @Nullable public static CardOwnerName parseCardOwnerName(@Nullable String name) {
    if (Strings.isBlank(name)) return null;
    String trimmed = name.trim();
    String first;
    String last;
    int slash = trimmed.indexOf('/');
    if (slash >= 0) {
      last = trimmed.substring(0, slash).trim();
      first = trimmed.substring(slash + 1).trim();
    } else {
      int space = trimmed.lastIndexOf(' ');
      if (space < 0) return null;
      first = trimmed.substring(0, space).trim();
      last = trimmed.substring(space + 1).trim();
    }
    if (first.isEmpty() || last.isEmpty()) return null;
    return new CardOwnerName(first, last);
  }

  /** The masked number: bullets, then the last digits of the number when there are any. */
  public static String formattedMask(Card.Brand brand, @Nullable String pan) {
    return MASK + lastDigits(pan);
  }

  /** The brand's name and the number's last digits, e.g. "Visa •••• 1111". */
  public static String formattedBrandAndUnmaskedDigits(Res res, Card card) {
    return res.phrase(R.string.card_brand_and_unmasked_digits)
        .put("brand", res.getString(CardBrandResources.forBrand(card.getBrand()).getBrandNameId()))
        .put("digits", lastDigits(card.getPan()))
        .format()
        .toString();
  }

  /** The brand's name and the given last digits of its number, e.g. "Gift Card •••• 1111". */
  public static String formattedBrandAndUnmaskedDigits(Res res, Card.Brand brand,
      @Nullable String panSuffix) {
    return res.phrase(R.string.card_brand_and_unmasked_digits)
        .put("brand", res.getString(CardBrandResources.forBrand(brand).getBrandNameId()))
        .put("digits", panSuffix == null ? "" : panSuffix)
        .format()
        .toString();
  }

  /** The brand's name (a string resource) and the given last digits of the number. */
  public static String formattedBrandAndUnmaskedDigits(Res res, @StringRes int brandNameId,
      @Nullable String panSuffix) {
    return res.phrase(R.string.card_brand_and_unmasked_digits)
        .put("brand", res.getString(brandNameId))
        .put("digits", panSuffix == null ? "" : panSuffix)
        .format()
        .toString();
  }

  /** The owner's name as the card is saved under it. */
  public static String formattedCardOwnerName(Res res, @Nullable String firstName,
      @Nullable String lastName) {
    return res.phrase(R.string.card_owner_name)
        .put("first_name", firstName == null ? "" : firstName)
        .put("last_name", lastName == null ? "" : lastName)
        .format()
        .toString()
        .trim();
  }

  private static String lastDigits(@Nullable String pan) {
    if (pan == null) return "";
    return pan.length() <= UNMASKED_DIGITS ? pan : pan.substring(pan.length() - UNMASKED_DIGITS);
  }
}
