/*
 * Builds the card-on-file section data from a contact and from whether the profile may be edited.
 * When card on file is disabled in settings, it returns a hidden section with no rows. Otherwise
 * the section is visible, the add-card button is enabled only for editable profiles, and there is
 * one row per stored instrument in the contact's order. Each row carries a brand icon, name and
 * number, expiry text, an expired flag, the editable flag and the instrument itself, which the
 * row's unlink click hands back.
 */
package com.squareup.ui.crm.v2.profile;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.squareup.card.CardBrands;
import com.squareup.card.ExpirationHelper;
import com.squareup.cardonfile.StoredInstrumentHelper;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.instruments.CardSummary;
import com.squareup.protos.client.instruments.InstrumentSummary;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.rows.CardOnFileRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.Card;

public class CardOnFileViewDataRenderer {
  private final CustomerManagementSettings settings;
  private final Res res;
  private final ExpirationHelper expiryHelper;

  @Inject CardOnFileViewDataRenderer(
      Res res,
      CustomerManagementSettings settings,
      ExpirationHelper expiryHelper) {
    this.settings = settings;
    this.res = res;
    this.expiryHelper = expiryHelper;
  }

  public CardOnFileSectionView.ViewData viewData(Contact contact, boolean profileEditable) {
    if (!settings.isCardOnFileEnabled()) {
      // A disabled setting short-circuits everything, so instruments on the contact are ignored
      // entirely.
      return new CardOnFileSectionView.ViewData(false, ProfileSectionHeader.ActionButtonState.GONE, Collections.emptyList());
    }

    List<CardOnFileRow.ViewData> lineData  = new ArrayList<>();

    // A missing or empty instrument list still gives a visible section, just with no rows.
    if (contact.instruments_on_file != null && !contact.instruments_on_file.instrument.isEmpty()) {
      for (InstrumentSummary instrument : contact.instruments_on_file.instrument) {
        lineData.add(buildRowForInstrument(instrument, profileEditable));
      }
    }

    return new CardOnFileSectionView.ViewData(
        true,
        profileEditable ? ProfileSectionHeader.ActionButtonState.ENABLED : ProfileSectionHeader.ActionButtonState.GONE,
        lineData);
  }

  private CardOnFileRow.ViewData buildRowForInstrument(InstrumentSummary instrument, boolean profileEditable) {
    // Each instrument must carry card data; the precondition names the field so a failing
    // instrument is identifiable.
    final CardSummary cardSummary = Preconditions.nonNull(instrument.card,
        "instrument.card");
    boolean isExpired = expiryHelper
        .isExpired(cardSummary.card.brand, cardSummary.expiration_date);

    return new CardOnFileRow.ViewData(getDrawableFromBrand(CardBrands.toCardBrand(cardSummary.card.brand)),
        StoredInstrumentHelper.formatNameAndNumber(cardSummary),
        formatCardExpiry(cardSummary, isExpired,
            cardSummary.card.brand == CardTender.Card.Brand.SQUARE_GIFT_CARD_V2),
        isExpired, profileEditable, instrument
    );
  }

  /**
   * Maps each listed brand to its icon; any other brand, including ones added later, falls back to
   * the generic icon.
   */
  private @DrawableRes int getDrawableFromBrand(Card.Brand brand) {
    switch (brand) {
      case AMERICAN_EXPRESS:
        return R.drawable.crm_payment_amex;
      case DISCOVER:
        return R.drawable.crm_payment_discover;
      case DISCOVER_DINERS:
        return R.drawable.crm_payment_dinersclub;
      case JCB:
        return R.drawable.crm_payment_jcb;
      case MASTER_CARD:
        return R.drawable.crm_payment_mastercard;
      case SQUARE_GIFT_CARD_V2:
        return R.drawable.crm_payment_giftcard;
      case UNION_PAY:
        return R.drawable.crm_payment_unionpay;
      case INTERAC:
        return R.drawable.crm_payment_interac;
      case VISA:
        return R.drawable.crm_payment_visa;
      default:
        return R.drawable.crm_payment_generic;
    }
  }

  private @Nullable CharSequence formatCardExpiry(CardSummary card, boolean isExpired, boolean showInfiniteExpiry) {
    // Expiry is checked before the gift-card case, so an expired gift card still shows the expired
    // text rather than nothing.
    if (isExpired) {
      return res.getString(R.string.card_on_file_expired);
    }
    if (showInfiniteExpiry) {
      return null;
    }
    // Fills the expiry phrase with the card's month and year.
    return res
        .phrase(R.string.crm_cardonfile_expiry)
        .put("month", card.expiration_date.month)
        .put("year", card.expiration_date.year)
        .format();
  }
}
