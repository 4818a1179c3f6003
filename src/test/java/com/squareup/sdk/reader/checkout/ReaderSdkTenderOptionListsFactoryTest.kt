/*
 * Checks how ReaderSdkTenderOptionListsFactory turns tender settings into primary and secondary
 * option lists. Each test encodes a TenderSettings proto as Base64 into an account status's
 * preferences, builds the real TenderSettingsFactory and TenderSettingsManager over it, and asks
 * the factory for its lists. An ApiTransactionState, made through its private constructor, can
 * also carry the tender types of an API request, and the last test sets these to see them replace
 * the account's tenders.
 */
package com.squareup.sdk.reader.checkout

import android.util.Base64
import com.squareup.api.ApiTenderType
import com.squareup.api.ApiTransactionParams
import com.squareup.api.ApiTransactionState
import com.squareup.api.ApiVersion
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption.LegacyTenderOption
import com.squareup.crm.CustomerManagementSettings
import com.squareup.util.allMethodsThrowUnsupportedOperation
import com.squareup.payment.Transaction
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.protos.client.devicesettings.TenderSettings.TenderType
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.server.account.protos.Preferences
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.tenderpayment.InvoiceTenderSetting
import com.squareup.tenderpayment.TenderSettingsFactory
import com.squareup.tenderpayment.TenderSettingsManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReaderSdkTenderOptionListsFactoryTest {
  /**
   * The constructor is private, so reflection opens it and passes true. JUnit builds a new
   * instance per test, so parameters set in one test do not reach the others.
   */
  private val apiTransactionState = ApiTransactionState::class.java
      .getDeclaredConstructor(Boolean::class.javaPrimitiveType)
      .apply { isAccessible = true }
      .newInstance(true)

  /**
   * Legacy-other tenders carry the id of an other-tender type; the other tenders leave it null.
   */
  private fun tender(type: TenderType, otherId: Int? = null) =
    TenderSettings.Tender.Builder().tender_type(type).legacy_other_tender_type_id(otherId).build()

  /** The factory as the SDK's checkout gets it, over an account whose status holds [settings]. */
  private fun factory(settings: TenderSettings) : ReaderSdkTenderOptionListsFactory {
    val status = AccountStatusResponse.Builder()
        .preferences(Preferences.Builder()
            .custom_tender_options_proto(Base64.encodeToString(TenderSettings.ADAPTER.encode(settings), 2))
            .build())
        .other_tenders(listOf(OtherTenderType.Builder().tender_type(7).tender_name("Voucher").build()))
        .build()
    // Delegation makes every unused method throw UnsupportedOperationException; only card on file
    // is answered, with false.
    val customers = object : CustomerManagementSettings by allMethodsThrowUnsupportedOperation(
        CustomerManagementSettings::class.java, "not used here") {
      override fun isCardOnFileEnabled() = false
    }
    val invoices = object : InvoiceTenderSetting {
      override fun canUseInvoiceAsTender() = false
    }
    // The status lambda always returns the status built above, so both settings objects see the
    // same encoded tenders.
    val accountStatusSettings = AccountStatusSettings(null, { status }, { Locale.US }, null, true, null)
    return ReaderSdkTenderOptionListsFactory(TenderSettingsFactory(apiTransactionState,
        TenderSettingsManager(accountStatusSettings) { status }, customers, invoices, Transaction()))
  }

  private val cash = tender(TenderType.CASH)
  private val card = tender(TenderType.CARD)
  private val giftCard = tender(TenderType.GIFT_CARD)
  private val voucher = tender(TenderType.LEGACY_OTHER, 7)

  @Test fun optionsKeepTheSettingsOrderAsLegacyOptions() {
    val settings = TenderSettings.Builder()
        .primary_tender(listOf(card, cash))
        .secondary_tender(listOf(voucher, giftCard))
        .build()

    // Each settings tender becomes a LegacyTenderOption in the same list and the same order.
    val lists = factory(settings).getTenderOptionLists()

    assertEquals(listOf(LegacyTenderOption(card), LegacyTenderOption(cash)), lists.primaryOptions)
    assertEquals(listOf(LegacyTenderOption(voucher), LegacyTenderOption(giftCard)),
        lists.secondaryOptions)
  }

  @Test fun installmentsEmoneyOrCheckoutLinkFailsTheLists() {
    // Each of the three types is placed in the secondary list beside an accepted gift card, and
    // each one alone must make getTenderOptionLists throw IllegalStateException.
    for (type in listOf(TenderType.INSTALLMENTS, TenderType.E_MONEY, TenderType.CHECKOUT_LINK)) {
      val settings = TenderSettings.Builder()
          .primary_tender(listOf(cash))
          .secondary_tender(listOf(giftCard, tender(type)))
          .build()

      assertThrows(IllegalStateException::class.java) { factory(settings).getTenderOptionLists() }
    }
  }

  @Test fun apiRequestTenderTypesReplaceTheAccountsTenders() {
    // The request asks for keyed-in card, other and cash, kept in that order by the linked set.
    apiTransactionState.setApiTransactionParams(ApiTransactionParams(
        linkedSetOf(ApiTenderType.KEYED_IN_CARD, ApiTenderType.OTHER, ApiTenderType.CASH),
        ApiVersion.V2_0, 0L, false, false))
    val settings = TenderSettings.Builder().primary_tender(listOf(giftCard)).build()

    val lists = factory(settings).getTenderOptionLists()

    // The request's types replace the account's gift card entirely and are listed in request
    // order: keyed-in card gives the card tender, other gives the voucher with id 7, and cash
    // gives cash.
    assertEquals(listOf(LegacyTenderOption(card), LegacyTenderOption(voucher), LegacyTenderOption(cash)),
        lists.primaryOptions)
    // When the request picks the tenders, the secondary list is empty.
    assertEquals(emptyList<Any>(), lists.secondaryOptions)
  }
}
