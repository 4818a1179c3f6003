package com.squareup.payment.tender;

/**
 * A tender taken on this device, which no card network authorizes: cash, a zero amount tender,
 * another kind of payment the seller records.
 */
public abstract class BaseLocalTender extends BaseTender {
  protected BaseLocalTender(Builder builder) {
    super(builder);
  }

  public abstract static class Builder extends BaseTender.Builder {
    protected Builder(TenderFactory tenderFactory, String clientId) {
      super(tenderFactory, clientId);
    }

    @Override public abstract BaseLocalTender build();
  }
}
