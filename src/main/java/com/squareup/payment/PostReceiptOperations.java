package com.squareup.payment;

import javax.inject.Inject;

/** What is done to the sale once its tender's receipt is made. */
public class PostReceiptOperations {
  private final Transaction transaction;

  @Inject public PostReceiptOperations(Transaction transaction) {
    this.transaction = transaction;
  }

  /**
   * Once the payment is complete, resets the sale before the receipt screen shows, so the next
   * sale can start behind it; the receipt of the last payment stays. A split-tender bill that
   * still owes more keeps its sale for the next tender.
   */
  public void resetTransactionBeforeReceiptScreen() {
    if (transaction.hasPayment() && transaction.requirePayment().isComplete()) {
      transaction.reset();
    }
  }
}
