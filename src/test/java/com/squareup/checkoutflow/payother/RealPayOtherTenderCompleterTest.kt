/*
 * Checks how RealPayOtherTenderCompleter handles an other-tender payment. It finds the account's
 * other tender whose type matches the requested one and hands that tender, the note and the amount
 * to TenderCompleter.payOtherTender. It then turns the CompleteTenderResult it gets back into a
 * TenderPaymentResult. The account status lists only a check tender. The TenderCompleter has
 * behavior only in payOtherTender, which records its arguments in paid and returns a fixed result.
 * A requested type missing from the account's list ends in IllegalStateException.
 */
package com.squareup.checkoutflow.payother

import com.squareup.payment.Transaction
import com.squareup.payment.TenderInEdit
import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.tenderpayment.TenderCompleter
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.util.allMethodsThrowUnsupportedOperation
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealPayOtherTenderCompleterTest {
  private val check = OtherTenderType.Builder().tender_type(1).tender_name("Check").build()
  /**
   * A JPY amount with no fractional unit; the test only checks that it reaches payOtherTender
   * unchanged.
   */
  private val amount = Money.Builder().amount(500L).currency_code(CurrencyCode.JPY).build()
  /**
   * Null until payOtherTender runs, so after a failed completion it still shows that nothing was
   * paid.
   */
  private var paid: Triple<String, OtherTenderType, Money>? = null

  private fun completer(result: CompleteTenderResult): RealPayOtherTenderCompleter {
    val status = AccountStatusResponse.Builder().other_tenders(listOf(check)).build()
    // Class delegation via `by` sends every other TenderCompleter member to the helper, so only
    // payOtherTender is given behavior here.
    val tenderCompleter = object : TenderCompleter by allMethodsThrowUnsupportedOperation(
        TenderCompleter::class.java, "not used here") {
      override fun payOtherTender(name: String, type: OtherTenderType, amount: Money) =
        result.also { paid = Triple(name, type, amount) }
    }
    return RealPayOtherTenderCompleter(
        Transaction(),
        allMethodsThrowUnsupportedOperation(TenderInEdit::class.java, "no tender in edit"),
        tenderCompleter,
        AccountStatusSettings(null, { status }, { Locale.US },
            allMethodsThrowUnsupportedOperation(Features::class.java, "not used here"), true, null)
    )
  }

  @Test fun recordsTheAccountsTenderTypeAndMapsTheNextStep() {
    // START_SPLIT_TENDER is expected to map to ShowSelectMethod.
    val result = completer(CompleteTenderResult.START_SPLIT_TENDER)
        .completeTender(amount, OtherTender.OtherTenderType.CHECK, "cheque 12")

    // The note passed to completeTender arrives as payOtherTender's name argument, next to the
    // account's tender object itself.
    assertEquals(Triple("cheque 12", check, amount), paid)
    assertEquals(TenderPaymentResult.ShowSelectMethod, result)
  }

  @Test fun aTypeTheAccountDoesNotTakeFails() {
    // THIRD_PARTY_CARD is not among the account's other tenders; the START_BUYER_FLOW result is
    // never reached because the call throws.
    assertThrows(IllegalStateException::class.java) {
      completer(CompleteTenderResult.START_BUYER_FLOW)
          .completeTender(amount, OtherTender.OtherTenderType.THIRD_PARTY_CARD, "")
    }
  }
}
