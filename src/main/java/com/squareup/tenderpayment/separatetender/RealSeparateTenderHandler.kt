/*
 * Applies a separate-tender result to the current transaction. Cancelled tenders are dropped from
 * the bill payment first. Then a custom amount, or an even share of the amount due, is put onto a
 * smart card tender in edit, and the total number of splits is recorded. createSplitTender starts
 * a split-tender bill payment when none exists and replaces any tender in edit that is not a smart
 * card.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.BaseTender
import com.squareup.payment.tender.TenderFactory
import com.squareup.protos.common.Money
import javax.inject.Inject

class RealSeparateTenderHandler @Inject constructor(
  val transaction: Transaction,
  val tenderFactory: TenderFactory,
  val tenderInEdit: TenderInEdit
) : SeparateTenderHandler {

  override fun pushToTransaction(result: SeparateTenderResult) {
    // Each cancelled tender needs an existing bill payment, because requireBillPayment is used. An
    // empty list does nothing.
    removeTenders(result.cancelledTenders)
    when (result) {
      is SeparateTenderResult.CustomSplitEntered -> {
        createSplitTender(result.amount)
        val completedTenders = completedTenders
        val remainingAmount: Money =
          if (transaction.hasSplitTenderBillPayment()) {
            transaction.requireBillPayment().remainingAmountDue
          } else billAmount
        // If the entered amount clears the remainder, this is the last split, so the count is
        // completed + 1. Otherwise at least one more split follows, so it is completed + 2. For
        // example, 2 completed, 30.00 remaining and 10.00 entered gives 4.
        val splitCount =
          if (MoneyMath.isZero(MoneyMath.subtract(remainingAmount, result.amount))) completedTenders.size + 1
          else completedTenders.size + 2
        transaction.setNumSplitsTotal(splitCount.toLong())
      }
      is SeparateTenderResult.EvenSplitSelected -> splitEven(result.numberOfSplits)
      is SeparateTenderResult.CancelSplitTender -> {
      } // nothing needs to be done to transaction
      else -> throw RuntimeException("Unknown result $result")
    }
  }

  override fun createSplitTender(splitTenderAmount: Money) {
    if (!transaction.hasSplitTenderBillPayment()) transaction.startSplitTenderBillPayment()
    // A tender already in edit that is not a smart card is cleared, so that the block below
    // creates a fresh smart card tender.
    if (tenderInEdit.isEditingTender() && !tenderInEdit.isSmartCardTender) {
      tenderInEdit.clearBaseTender()
    }
    if (!tenderInEdit.isEditingTender()) {
      tenderInEdit.editTender(tenderFactory.createSmartCard())
    }
    val builder = tenderInEdit.requireSmartCardTender()
    builder.setAmount(splitTenderAmount)
  }

  private fun splitEven(numSplits: Long): Money {
    val amount: Money =
      if (transaction.hasSplitTenderBillPayment()) transaction.requireBillPayment()
        .remainingAmountDue else transaction.getAmountDue()!!
    // Integer division truncates. For example, an amount of 10000 split 3 ways gives 3333 per
    // split, and the leftover 1 is not in this tender.
    val partialAmount = MoneyBuilder.of(amount.amount / numSplits, amount.currency_code)
    createSplitTender(partialAmount)
    transaction.setNumSplitsTotal((completedTenders.size + numSplits).toLong())
    return partialAmount
  }

  private fun removeTenders(canceledTenders: List<BaseTender>) {
    for (canceledTender in canceledTenders) {
      transaction.requireBillPayment().dropCapturedTender(canceledTender)
    }
  }

  /**
   * Returns an empty list when the transaction has no bill payment.
   */
  private val completedTenders: List<BaseTender>
    get() = if (transaction.hasBillPayment()) transaction.requireBillPayment().getCapturedTenders() else emptyList()!!

  private val billAmount: Money
    get() = transaction.getAmountDue()!!
}
