package com.squareup.payment;

/**
 * The bill a sale split into several tenders starts (Transaction.startSplitTenderBillPayment):
 * the single-tender bill's tenders, tip and completion, on a bill that is not single tender.
 */
class SplitTenderBillPayment extends SingleTenderBillPayment {
  SplitTenderBillPayment(Factory factory, Order order) {
    super(factory, order);
  }

  @Override public boolean isSingleTender() {
    return false;
  }
}
