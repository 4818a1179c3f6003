/*
 * Bundles a transaction type, a caller-supplied clock reading and the authorized amount into a
 * PaymentInteraction, with factory methods that fix the type to purchase or refund.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPaymentTransactionType
import com.squareup.cardreader.lcr.CrPaymentTransactionType.CR_PAYMENT_TRANSACTION_TYPE_PURCHASE
import com.squareup.cardreader.lcr.CrPaymentTransactionType.CR_PAYMENT_TRANSACTION_TYPE_REFUND

/**
 * Container for time-volatile data supplied during a payment interaction.
 */
data class EmvPaymentInteraction(
  val transactionType: CrPaymentTransactionType,
  val currentTimeMillis: Long,
  override val amountAuthorized: Long
) : PaymentInteraction(amountAuthorized) {
  companion object {
    /**
     * Tags the interaction as a purchase; the caller supplies the current time.
     */
    fun startPayment(currentTimeMillis: Long, amountAuthorized: Long) = EmvPaymentInteraction(
        CR_PAYMENT_TRANSACTION_TYPE_PURCHASE, currentTimeMillis, amountAuthorized)

    /**
     * Same as startPayment but tagged as a refund; the amount is passed through as given.
     */
    fun startRefund(currentTimeMillis: Long, amountAuthorized: Long) = EmvPaymentInteraction(
        CR_PAYMENT_TRANSACTION_TYPE_REFUND, currentTimeMillis, amountAuthorized)
  }
}
