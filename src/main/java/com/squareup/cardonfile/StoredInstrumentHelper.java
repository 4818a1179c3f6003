package com.squareup.cardonfile;

import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CardTender;

import java.util.Locale;

/** Names a customer's stored card for the seller. */
public final class StoredInstrumentHelper {
  private StoredInstrumentHelper() {
  }

  /** The card's brand in words, e.g. "Visa" or "American Express". */
  public static String formatName(Cart.FeatureDetails.InstrumentDetails.DisplayDetails details) {
    CardTender.Card.Brand brand =
        details.brand == null ? CardTender.Card.Brand.UNKNOWN_BRAND : details.brand;
    StringBuilder name = new StringBuilder();
    for (String word : brand.name().split("_")) {
      if (name.length() > 0) name.append(' ');
      name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.US));
    }
    return name.toString();
  }

  /** The brand followed by the card's last four digits, e.g. "Visa 1111". */
  public static String formatNameAndNumber(
      Cart.FeatureDetails.InstrumentDetails.DisplayDetails details) {
    return details.last_four == null ? formatName(details)
        : formatName(details) + " " + details.last_four;
  }

  /** The stored card's brand followed by its last four digits, e.g. "Visa 1111". */
  public static String formatNameAndNumber(
      com.squareup.protos.client.instruments.CardSummary cardSummary) {
    CardTender.Card card = cardSummary.card;
    return formatNameAndNumber(new Cart.FeatureDetails.InstrumentDetails.DisplayDetails.Builder()
        .brand(card == null ? null : card.brand)
        .last_four(card == null ? null : card.pan_suffix)
        .build());
  }
}
