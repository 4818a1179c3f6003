package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.money.MoneyMath;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Percentage;
import com.squareup.util.Res;
import com.squareup.util.Times;

import java.util.Collections;
import java.util.Date;
import java.util.List;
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
  /** Whether the tender settled or was lost (declined when forwarded); null when unknown. */
  @Nullable public final Tender.State tenderState;
  /** The number of the tender's receipt; null while the server has given it none. */
  @Nullable public final String receiptNumber;
  /** The employee who took the tender, or null. */
  @Nullable public final String employeeToken;
  /** The tender's number in the account's sequence of invoices, or null. */
  @Nullable public final String sequentialTenderNumber;
  /** The customer the tender was taken for, or null. */
  @Nullable public final String contactToken;
  @Nullable private final String note;
  /** The loyalty stars the tender earned, and why none; null when the server says nothing. */
  @Nullable public final Tender.LoyaltyDetails loyaltyDetails;
  /** The last day the tender can be refunded; null when there is no limit. */
  @Nullable private final Date refundDeadline;
  /** The tender as the server sent it (what {@link #buildUpon()} starts from), or null. */
  @Nullable private final Tender source;

  protected TenderHistory(String id, IdPair billId, Type type, Money amount,
      @Nullable Money tip, @Nullable Percentage tipPercentage, @Nullable Date timestamp,
      @Nullable Tender tender) {
    this.id = id;
    this.billId = billId;
    this.type = type;
    this.amount = amount;
    this.tip = tip;
    this.tipPercentage = tipPercentage;
    this.timestamp = timestamp;
    this.tenderState = tender == null ? null : tender.state;
    this.source = tender;
    this.receiptNumber = tender == null ? null : tender.read_only_receipt_number;
    this.employeeToken = tender == null || tender.creator_details == null
        || tender.creator_details.employee == null ? null
        : tender.creator_details.employee.employee_token;
    this.sequentialTenderNumber =
        tender == null ? null : tender.read_only_sequential_tender_number;
    this.contactToken = tender == null ? null : tender.contact_token;
    this.note = tender == null ? null : tender.tender_note;
    this.loyaltyDetails = tender == null ? null : tender.read_only_loyalty_details;
    this.refundDeadline = tender == null || tender.read_only_refund_deadline == null
        || tender.read_only_refund_deadline.date_string == null ? null
        : Times.tryParseIso8601Date(tender.read_only_refund_deadline.date_string);
  }

  /** The history of a tender the server sent with its bill: its own amounts and tip. */
  public static TenderHistory fromHistoricalTender(Tender tender, IdPair billId) {
    Money tip = tender.amounts == null ? null : tender.amounts.tip_money;
    Money total = tender.amounts == null ? null : tender.amounts.total_money;
    return fromTender(tender, billId, tip, total, null);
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
          timestamp, tender.method.card_tender, tender);
    }
    if (type == Type.OTHER) {
      return new OtherTenderHistory(id, billId, totalCharged, tip, tipPercentage, timestamp,
          tender);
    }
    if (type == Type.TAB) {
      return new TabTenderHistory(id, billId, totalCharged, tip, tipPercentage, timestamp, tender);
    }
    return new TenderHistory(id, billId, type, totalCharged, tip, tipPercentage, timestamp,
        tender);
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

  /** The kind of tender in words (a card tender is "Card", whatever its brand). */
  public String getTypeName(Res res) {
    if (type == Type.CARD) return res.getString(R.string.tender_card);
    return getDescription(res).toString();
  }

  @Nullable public Money tip() {
    return tip;
  }

  @Nullable public Percentage getTipPercentage() {
    return tipPercentage;
  }

  /** What the tender charged without its tip. */
  public Money amountExcludingTip() {
    return tip == null ? amount : MoneyMath.subtract(amount, tip);
  }

  /** The seller's note on the tender, or null. */
  @Nullable public String getNote() {
    return note;
  }

  /** A card tender that has neither settled nor been lost: its tip can still be adjusted. */
  public boolean isUnsettledCardTender() {
    return type == Type.CARD && tenderState != Tender.State.SETTLED && tenderState != Tender.State.LOST;
  }

  /** Whether the tender can no longer be refunded at {@code nowMillis}. */
  public boolean isPastRefundDate(long nowMillis) {
    return refundDeadline != null && nowMillis > refundDeadline.getTime();
  }

  /** Whether the tender's tip was added as an auto gratuity (the server says so in its amounts). */
  public boolean hasAutoGratuity() {
    return source != null && source.amounts != null && source.amounts.auto_gratuity_money != null;
  }

  /** The tender in words, in capitals (as a title names it). */
  public String getUppercaseDescription(Res res) {
    return getDescription(res).toString().toUpperCase(Locale.getDefault());
  }

  /** How the server would show the tender's receipt tip; null when it said nothing. */
  @Nullable public Tender.CompleteTenderDetails.ReceiptDisplayDetails getReceiptDisplayDetails() {
    return source == null ? null : source.read_only_receipt_display_details;
  }

  public boolean hasReceiptDisplayDetails() {
    return getReceiptDisplayDetails() != null;
  }

  /** Whether the receipt display details ask for quick tip options. */
  public boolean shouldDisplayQuickTipOptions() {
    Tender.CompleteTenderDetails.ReceiptDisplayDetails details = getReceiptDisplayDetails();
    return details != null && Boolean.TRUE.equals(details.display_quick_tip_options);
  }

  /** The tender's history carries no tip options the client worked out, so this is false. */
  public boolean hasClientCalculatedTipOptions() {
    return false;
  }

  public List<TipOption> getClientCalculatedTipOptions() {
    return Collections.emptyList();
  }

  /** This tender with {@code tip} (and its percentage, if any) as its tip. */
  public TenderHistory withTip(Money tip, @Nullable Percentage tipPercentage) {
    return fromTender(source, billId, tip, MoneyMath.sum(amountExcludingTip(), tip),
        tipPercentage);
  }

  public TenderHistory withoutTip() {
    return fromTender(source, billId, null, amountExcludingTip(), null);
  }

  /** A builder of a copy of this tender, with what is changed on it. */
  public Builder buildUpon() {
    return new Builder(this);
  }

  public static final class Builder {
    private final TenderHistory original;
    private Tender tender;

    private Builder(TenderHistory original) {
      this.original = original;
      this.tender = original.source;
    }

    public Builder tenderState(Tender.State state) {
      tender = tender.newBuilder().state(state).build();
      return this;
    }

    public TenderHistory build() {
      return fromTender(tender, original.billId, original.tip, original.amount,
          original.tipPercentage);
    }
  }
}
