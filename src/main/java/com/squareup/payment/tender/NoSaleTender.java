package com.squareup.payment.tender;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.Tender;
import com.squareup.sdk.reader.api.R;

/** No sale: the cash drawer is opened without taking money. */
public class NoSaleTender extends BaseTender {
  NoSaleTender(Builder builder) {
    super(builder);
  }

  /** No money changes hands, so the tender carries no method. */
  @Override public Tender.Method getMethod() {
    return new Tender.Method.Builder().build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.NO_SALE;
  }

  @Override public String getShortTenderMessage() {
    return res.getString(R.string.tender_no_sale);
  }

  public static class Builder extends BaseTender.Builder {
    Builder(TenderFactory tenderFactory) {
      super(tenderFactory, null);
    }

    @Override public NoSaleTender build() {
      return new NoSaleTender(this);
    }
  }
}
