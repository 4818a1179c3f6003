package com.squareup.payment.tender;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent;
import com.squareup.sdk.reader.api.R;

/**
 * A zero amount tender that stands in for a cash or card tender when nothing is left to pay. It
 * keeps the cash drawer event type of the tender it replaces (null for a card tender).
 */
public class ZeroTender extends BaseLocalTender {
  private final CashDrawerShiftEvent.Type replacedEventType;

  ZeroTender(Builder builder) {
    super(builder);
    this.replacedEventType = builder.replacedEventType;
  }

  /** The cash drawer event type of the replaced tender, or null. */
  public CashDrawerShiftEvent.Type getReplacedEventType() {
    return replacedEventType;
  }

  @Override public Tender.Method getMethod() {
    return new Tender.Method.Builder().build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.ZERO_AMOUNT;
  }

  @Override public String getShortTenderMessage() {
    return res.getString(R.string.tender_zero_amount);
  }

  public static class Builder extends BaseLocalTender.Builder {
    private final CashDrawerShiftEvent.Type replacedEventType;

    Builder(TenderFactory tenderFactory, CashDrawerShiftEvent.Type replacedEventType) {
      super(tenderFactory, null);
      this.replacedEventType = replacedEventType;
    }

    @Override public ZeroTender build() {
      return new ZeroTender(this);
    }
  }
}
