package com.squareup.invoices

import com.squareup.invoices.PaymentRequestsConfig.DEPOSIT_INSTALLMENTS
import com.squareup.invoices.PaymentRequestsConfig.DEPOSIT_REMAINDER
import com.squareup.invoices.PaymentRequestsConfig.FULL
import com.squareup.invoices.PaymentRequestsConfig.INSTALLMENTS
import com.squareup.invoices.PaymentRequestsConfig.INVALID
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_INSTALLMENT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.PERCENTAGE_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.PERCENTAGE_INSTALLMENT
import com.squareup.protos.common.Money
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * Calculates the integer percentages of the [PaymentRequest] amounts from a list of
 * payment requests and the invoice money total.
 *
 * @param invoiceAmount is the base amount the payment request percentages are taken from to calculate
 * the money amounts.
 *
 * @return List of [PaymentRequest] integer based percentage amounts, in the same order as the payment
 * request list.
 *
 * @throws IllegalStateException if the payment requests don't form a valid config.
 */
fun List<PaymentRequest>.calculatePercentages(
  invoiceAmount: Money
): List<Int> {
  // Shapes that match no config become INVALID and throw below.
  return when (PaymentRequestsConfig.fromPaymentRequests(this)) {
    FULL -> listOf(100)
    DEPOSIT_REMAINDER -> {
      val deposit = calculatePercentageForDeposit(first(), invoiceAmount)
      // The remainder takes whatever the deposit leaves, so the two always sum to 100.
      listOf(deposit, 100 - deposit)
    }
    DEPOSIT_INSTALLMENTS -> {
      // The deposit is a percentage of the invoice amount, while each installment is a
      // percentage of the balance left after the deposit.
      val deposit = calculatePercentageForDeposit(first(), invoiceAmount)
      val balanceAmount = calculateBalanceAmount(invoiceAmount)
      // The deposit is put back at index 0 so the result keeps the input order.
      drop(1).map { calculatePercentageForInstallment(it, balanceAmount) }.toMutableList()
        .also { it.add(0, deposit) }
    }
    // Without a deposit, each installment is measured against the whole invoice amount.
    INSTALLMENTS -> map { calculatePercentageForInstallment(it, invoiceAmount) }
    INVALID -> 
      error("Invalid payment request config: ${this@calculatePercentages.map { it.amount_type }}")
  }
}

/**
 * Calculate multiple payment request money amounts based on a list of percentage integers.
 * When the percentages sum to 100, each amount is taken from the remaining balance so that the
 * computed [Money] amounts total [totalMoney]. Otherwise each amount is simply the given
 * percentage of [totalMoney].
 */
fun List<Int>.calculatePercentageAmounts(
  totalMoney: Money
): List<Money> {
  // Percentages that don't sum to 100 are each rounded on their own, so the amounts need not add
  // up to totalMoney.
  if (sum() != 100) {
    return map { totalMoney * it }
  }

  // Each share is taken from the remaining balance as percentage/divisor, so the last nonzero
  // share gets fraction 1 and absorbs all rounding. E.g. [33, 33, 34] of 100: 33, then 67*33/67 =
  // 33, then 34*34/34 = 34.
  var divisor = 100
  var newBalance = totalMoney
  return map { percentage ->
    if (percentage == 0) {
      // Skipping zero shares also avoids dividing by a divisor already reduced to 0 by earlier
      // shares.
      MoneyBuilder.of(0L, totalMoney.currency_code)
    } else {
      val installmentScaledAmount = newBalance * fractionToBigDecimal(percentage, divisor)
      newBalance -= installmentScaledAmount
      divisor -= percentage
      installmentScaledAmount
    }
  }
}

private fun calculatePercentageForInstallment(
  installment: PaymentRequest,
  balanceAmount: Money
): Int {
  return when (installment.amount_type) {
    FIXED_INSTALLMENT -> toPercentage(
        numerator = installment.fixed_amount, denominator = balanceAmount
    )
    PERCENTAGE_INSTALLMENT -> installment.percentage_amount.toInt() 
    else -> throw IllegalArgumentException("$installment is not an installment")
  }
}

private fun calculatePercentageForDeposit(
  deposit: PaymentRequest,
  totalAmount: Money
): Int {
  return when (deposit.amount_type) {
    FIXED_DEPOSIT -> toPercentage(
        numerator = deposit.fixed_amount, denominator = totalAmount
    )
    PERCENTAGE_DEPOSIT -> deposit.percentage_amount.toInt()
    else -> throw IllegalArgumentException("$deposit is not Deposit")
  }
}

/**
 * Multiplying by an integer is exact; only the division by 100 rounds, half down. E.g. 1005 at 50
 * gives 502.5, which becomes 502.
 */
private operator fun Money.times(percentage: Int): Money = MoneyMath.divide(
  MoneyMath.multiply(
      this, percentage.toBigDecimal(), RoundingMode.UNNECESSARY
  ), BigDecimal.valueOf(100), RoundingMode.HALF_DOWN
)

/**
 * Rounds half up, unlike the integer percentage path, which rounds half down.
 */
private operator fun Money.times(bigDecimal: BigDecimal): Money = MoneyMath.multiply(
  this, bigDecimal, RoundingMode.HALF_UP
)

private operator fun Money.minus(money: Money): Money = MoneyMath.subtract(
  this, money
)

/**
 * intValueExact throws ArithmeticException if the scaled quotient has a nonzero fraction or falls
 * outside the Int range.
 */
private fun toPercentage(
  numerator: Money,
  denominator: Money
): Int = MoneyMath.divide(numerator, denominator, RoundingMode.HALF_DOWN)
  .multiply(BigDecimal.valueOf(100))
  .intValueExact()

// Divides with DECIMAL128 precision to avoid an ArithmeticException on
// non-terminating decimal expansions.
private fun fractionToBigDecimal(
  numerator: Int,
  denominator: Int
): BigDecimal = numerator.toBigDecimal()
    .divide(denominator.toBigDecimal(), MathContext.DECIMAL128)
