/*
 * Base for payment-accuracy events about one tender within a bill. The public constructor pulls
 * the tender total, bill id, split-tender flag, client id, delayed-capture flag and
 * unit-priced-item flag from the tender and payment. It hands them to a private constructor that
 * stores them as public fields. Subclasses supply only the payment type string.
 */
package com.squareup.log.accuracy;

import com.squareup.analytics.RegisterPaymentAccuracyName;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.payment.AcceptsTips;
import com.squareup.payment.BillPayment;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;

public abstract class TenderPaymentAccuracyEvent extends PaymentAccuracyEvent {
  public final String _payment_type = paymentType();

  public final CurrencyCode _currency;
  public final Long _total_amount;
  public final String _client_id;
  public final boolean _is_split_tender;
  public final boolean _is_delayed_captured;
  public final boolean contains_unit_priced_item;

  private TenderPaymentAccuracyEvent(EventStream.Name name, RegisterPaymentAccuracyName action,
      Money total, IdPair order_id, boolean is_split_tender, String tender_client_id,
      boolean is_delayed_captured, boolean contains_unit_priced_item) {
    super(name, action, order_id);
    // A null total is replaced by an empty Money so that currency and amount can be read without a
    // null check.
    total = optionalMoney(total);
    this._currency = total.currency_code;
    this._total_amount = total.amount;
    this._is_split_tender = is_split_tender;
    this._client_id = tender_client_id;
    this._is_delayed_captured = is_delayed_captured;
    this.contains_unit_priced_item = contains_unit_priced_item;
  }

  public TenderPaymentAccuracyEvent(EventStream.Name name, RegisterPaymentAccuracyName action,
      BaseTender tender, BillPayment payment) {
    // A payment that is not single-tender is recorded as split tender.
    this(name, action, tender.getTotal(), payment.getBillId(), !payment.isSingleTender(),
        tender.clientId, isTenderDelayedCapture(tender),
        payment.getOrder().hasAtLeastOneUnitPricedItem());
  }

  protected abstract String paymentType();

  protected static Money optionalMoney(Money total) {
    if (total == null) {
      return new Money.Builder().build();
    }
    return total;
  }

  /**
   * Only tenders that accept tips and tip on the printed receipt count as delayed capture; every
   * other tender returns false.
   */
  private static boolean isTenderDelayedCapture(BaseTender tender) {
    if (!(tender instanceof AcceptsTips)) {
      return false;
    }

    AcceptsTips acceptsTipsTender = (AcceptsTips) tender;
    return acceptsTipsTender.tipOnPrintedReceipt();
  }
}
