package com.squareup.checkoutflow.datamodels.payment

import android.os.Parcelable
import com.squareup.money.MoneyMath
import com.squareup.money.minus
import com.squareup.protos.client.IdPair
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

/**
 * Contains the information needed to take payment.
 *
 * Besides a bill ID, if we are collecting a multi-tender payment on a bill, [amountToCollect] will be smaller
 * than [totalAmountOfBill].
 */
@Parcelize
data class PaymentConfig(
  val billIdPair: IdPair? = null,
  /** Amount to collect */
  val amountToCollect: Money,
  /** Amount paid so far for this bill */
  val amountPaidOnBill: Money,
  /** Total amount of the bill */
  val totalAmountOfBill: Money
) : Parcelable {
  /**
   * For example, a total of 10.00 with 3.00 paid and 5.00 being collected leaves 2.00 remaining.
   */
  val amountRemainingOnBill
    get() = totalAmountOfBill - amountToCollect - amountPaidOnBill

  /**
   * These checks run on every construction, including when the object is unparcelled, so an
   * invalid config cannot exist.
   */
  init {
    if (MoneyMath.isNegative(amountToCollect)) {
      throw RuntimeException("Cannot collect a negative amount")
    }

    if (MoneyMath.greaterThan(amountToCollect, totalAmountOfBill)) {
      throw RuntimeException("Cannot collect more than bill amount")
    }

    // Fails when the amount being collected plus the amount already paid exceeds the total.
    if (MoneyMath.isNegative(amountRemainingOnBill)) {
      throw RuntimeException("Amount Remaining cannot be less than zero")
    }

    if (MoneyMath.greaterThan(amountRemainingOnBill, totalAmountOfBill)) {
      throw RuntimeException("Amount Remaining cannot be greater than total amount of bill")
    }

    if (MoneyMath.greaterThan(MoneyMath.sum(amountToCollect, amountRemainingOnBill), totalAmountOfBill)) {
      throw RuntimeException(
          "Amount to collect and amount remaining on bill together cannot " +
              "be greater than the total amount of the bill"
      )
    }
  }

  fun collectingTotalAmountOfBill() = amountToCollect == totalAmountOfBill

  /**
   * Compares only the amount, not the currency.
   */
  fun isLastPaymentOnBill() = amountRemainingOnBill.amount == 0L
}
