/*
 * Records a cash payment. The builder takes the money the buyer handed over. The tender reports
 * that money and derives the change from it and the amount held by the base tender. getMethod
 * packs both figures into the bill's cash tender proto, so the change there is worked out again on
 * each call from the current amount.
 */
package com.squareup.payment.tender;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.money.MoneyMath;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;

/** Cash: what the buyer handed over, and the change given back. */
public class CashTender extends BaseLocalTender implements BaseTender.ReturnsChange {
  private final Money tendered;

  CashTender(Builder builder) {
    super(builder);
    this.tendered = builder.tendered;
  }

  @Override public Money getTendered() {
    return tendered;
  }

  @Override public Money getChange() {
    // Change is not stored but computed on each call as tendered minus amount: 20.00 handed over
    // against an amount of 13.50 gives 6.50.
    return MoneyMath.subtract(tendered, getAmount());
  }

  @Override public Tender.Method getMethod() {
    return new Tender.Method.Builder()
        .cash_tender(new com.squareup.protos.client.bills.CashTender.Builder()
            .amounts(new com.squareup.protos.client.bills.CashTender.Amounts.Builder()
                .buyer_tendered_money(tendered)
                .change_back_money(getChange())
                .build())
            .build())
        .build();
  }

  @Override public CheckoutInformationEvent.TenderType getTenderTypeForLogging() {
    return CheckoutInformationEvent.TenderType.CASH;
  }

  @Override public String getShortTenderMessage() {
    return res.getString(R.string.payment_cash);
  }

  public static class Builder extends BaseLocalTender.Builder {
    private Money tendered;

    Builder(TenderFactory tenderFactory) {
      super(tenderFactory, null);
    }

    /** What the buyer handed over. */
    public Builder setTendered(Money tendered) {
      this.tendered = tendered;
      return this;
    }

    @Override public CashTender build() {
      return new CashTender(this);
    }
  }
}
