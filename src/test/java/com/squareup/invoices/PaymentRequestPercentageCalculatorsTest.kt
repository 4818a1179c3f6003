/*
 * Checks two list extensions against a total: calculatePercentages turns fixed payment request
 * amounts into percentages, and calculatePercentageAmounts turns percentages back into money.
 */
package com.squareup.invoices

import com.squareup.money.MoneyBuilder
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_INSTALLMENT
import com.squareup.protos.common.CurrencyCode.USD
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentRequestPercentageCalculatorsTest {
  private fun fixed(type: PaymentRequest.AmountType, cents: Long) = PaymentRequest.Builder()
      .amount_type(type).fixed_amount(MoneyBuilder.of(cents, USD)).build()

  @Test fun installmentsArePercentagesOfWhatTheDepositLeaves() {
    val requests = listOf(
        fixed(FIXED_DEPOSIT, 200), fixed(FIXED_INSTALLMENT, 400), fixed(FIXED_INSTALLMENT, 400)
    )
    // The deposit of 200 is 20% of 1000; the 800 it leaves splits into 400 and 400, each 50% of
    // that remainder rather than 40% of the total.
    assertEquals(listOf(20, 50, 50), requests.calculatePercentages(MoneyBuilder.of(1000, USD)))
  }

  @Test fun amountsOfAHundredPercentAddUpToTheTotal() {
    val amounts = listOf(33, 33, 34).calculatePercentageAmounts(MoneyBuilder.of(1001, USD))
    // 33% of 1001 is 330.33, kept as 330 twice; the last amount takes what remains, 1001 - 660 =
    // 341, so the three sum to the total.
    assertEquals(listOf(330L, 330L, 341L), amounts.map { it.amount })
  }
}
