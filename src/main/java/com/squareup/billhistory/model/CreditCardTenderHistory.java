package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.activity.refund.ItemizationDetailsKt;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.CardBrandResources;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import shadow.com.squareup.Card;

import java.util.Date;

/** A card tender of a bill in history, with the card's brand, last four and how it was read. */
public final class CreditCardTenderHistory extends TenderHistory {
  public final Card.Brand brand;
  public final String cardSuffix;
  public final CardTender.Card.EntryMethod entryMethod;
  @Nullable public final CardTender.Card.FelicaBrand felicaBrand;
  /** Whether a refund to this card needs the card itself, as the server marks the tender. */
  public final boolean isRefundCardPresenceRequired;
  /** The name on the card, or null when neither the card nor the buyer gave one. */
  @Nullable public final String buyerName;

  CreditCardTenderHistory(String id, IdPair billId, Money amount, @Nullable Money tip,
      @Nullable Percentage tipPercentage, @Nullable Date timestamp, CardTender cardTender,
      @Nullable Tender tender) {
    super(id, billId, Type.CARD, amount, tip, tipPercentage, timestamp, tender);
    this.buyerName = cardTender.read_only_buyer_name;
    CardTender.Card card = cardTender.card;
    this.brand = card == null || card.brand == null ? Card.Brand.UNKNOWN
        : ItemizationDetailsKt.brandForProto(card.brand);
    this.cardSuffix = card == null || card.pan_suffix == null ? "" : card.pan_suffix;
    this.entryMethod = card == null || card.entry_method == null
        ? CardTender.Card.EntryMethod.UNKNOWN_ENTRY_METHOD : card.entry_method;
    this.felicaBrand = card == null ? null : card.felica_brand;
    this.isRefundCardPresenceRequired =
        Boolean.TRUE.equals(cardTender.read_only_refund_card_presence_required);
  }

  /** The card glyph of the brand, the one the tree gives per brand. */
  @Override public GlyphTypeface.Glyph getBrandedTenderGlyphGlyph() {
    return GlyphTypeface.Glyph.pinCard(brand);
  }

  /** The brand and last four, such as "Visa 1234". */
  @Override public CharSequence getDescription(Res res) {
    return res.phrase(R.string.tender_card_description)
        .put("card_brand", res.getString(CardBrandResources.forBrand(brand).getBrandNameId()))
        .put("last_four", cardSuffix)
        .format();
  }
}
