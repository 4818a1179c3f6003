package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.Times;

import java.util.Date;
import java.util.Locale;

/** One tender of a bill, as transaction history shows it. */
public class TenderHistory {
  /** The kinds of tender bill history tells apart. */
  public enum Type {
    UNKNOWN,
    CARD,
    CASH,
    NO_SALE,
    OTHER,
    TAB,
    ZERO_AMOUNT,
    ADJUSTMENT;

    /**
     * The bill-history kind of a proto tender type, as transaction history maps them: WALLET is a
     * TAB, GENERIC and EXTERNAL are UNKNOWN.
     */
    static Type fromProto(@Nullable Tender.Type type) {
      if (type == null) return UNKNOWN;
      switch (type) {
        case CARD: return CARD;
        case CASH: return CASH;
        case NO_SALE: return NO_SALE;
        case OTHER: return OTHER;
        case WALLET: return TAB;
        case ZERO_AMOUNT: return ZERO_AMOUNT;
        default: return UNKNOWN;
      }
    }
  }

  /** The tender's token: its server id, or its client id while the server has not named it. */
  public final String id;
  public final IdPair billId;
  public final Type type;
  /** What the tender charged, tip included. */
  public final Money amount;
  @Nullable public final Money tip;
  @Nullable public final Percentage tipPercentage;
  /** When the tender was taken, or null when it does not say. */
  @Nullable public final Date timestamp;

  protected TenderHistory(String id, IdPair billId, Type type, Money amount,
      @Nullable Money tip, @Nullable Percentage tipPercentage, @Nullable Date timestamp) {
    this.id = id;
    this.billId = billId;
    this.type = type;
    this.amount = amount;
    this.tip = tip;
    this.tipPercentage = tipPercentage;
    this.timestamp = timestamp;
  }

  /** The history of {@code tender}: a {@link CreditCardTenderHistory} for a card tender. */
  public static TenderHistory fromTender(Tender tender, IdPair billId, @Nullable Money tip,
      Money totalCharged, @Nullable Percentage tipPercentage) {
    IdPair idPair = tender.tender_id_pair;
    String id = idPair == null ? null
        : idPair.server_id != null ? idPair.server_id : idPair.client_id;
    Type type = Type.fromProto(tender.type);
    Date timestamp = tender.tendered_at == null || tender.tendered_at.date_string == null ? null
        : Times.tryParseIso8601Date(tender.tendered_at.date_string);
    if (type == Type.CARD && tender.method != null && tender.method.card_tender != null) {
      return new CreditCardTenderHistory(id, billId, totalCharged, tip, tipPercentage,
          timestamp, tender.method.card_tender);
    }
    return new TenderHistory(id, billId, type, totalCharged, tip, tipPercentage, timestamp);
  }

  /**
   * The locale the buyer chose for this tender's receipt, else {@code defaultLocale}: the tender's
   * history records no choice of the buyer's, so it is always {@code defaultLocale}.
   */
  public Locale getBuyerSelectedLocale(Locale defaultLocale) {
    return defaultLocale;
  }

  /** The icon of the tender: the card's brand for a card, else its kind. */
  public GlyphTypeface.Glyph getBrandedTenderGlyphGlyph() {
    switch (type) {
      case CARD: return GlyphTypeface.Glyph.UNBRANDED_CARD;
      case CASH: return GlyphTypeface.Glyph.CASH;
      default: return GlyphTypeface.Glyph.OTHER_TENDER;
    }
  }

  /** The tender in words, as a list of a bill's tenders names it. */
  public CharSequence getDescription(Res res) {
    switch (type) {
      case CASH: return res.getString(R.string.tender_cash);
      case NO_SALE: return res.getString(R.string.tender_no_sale);
      case OTHER: return res.getString(R.string.tender_other);
      case TAB: return res.getString(R.string.tender_tab);
      case ZERO_AMOUNT: return res.getString(R.string.tender_zero_amount);
      case ADJUSTMENT: return res.getString(R.string.tender_adjustment);
      default: return res.getString(R.string.tender_unknown);
    }
  }
}
