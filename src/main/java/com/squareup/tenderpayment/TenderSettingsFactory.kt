/*
 * Builds the TenderSettings offered for a payment from one of two sources. An API transaction
 * request takes its tenders from the requested ApiTenderType list, converted into POS tenders.
 * Otherwise the stored POS tender settings are used, and when the transaction takes payment from
 * an invoice, the invoice tender is moved into the disabled category. Both sources pass the
 * card-on-file flag and whether an invoice can be used as a tender to TenderSettingsManager.
 */
package com.squareup.tenderpayment

import com.squareup.api.ApiTenderType
import com.squareup.api.ApiTransactionState
import com.squareup.crm.CustomerManagementSettings
import com.squareup.payment.Transaction
import com.squareup.protos.client.devicesettings.TenderSettings
import javax.inject.Inject

class TenderSettingsFactory @Inject constructor(
  private val apiTransactionState: ApiTransactionState,
  private val tenderSettingsManager: TenderSettingsManager,
  private val customerManagementSettings: CustomerManagementSettings,
  private val invoiceTenderSetting: InvoiceTenderSetting,
  private val transaction: Transaction
) {

  fun createTenders(): TenderSettings {
    // API requests return here, so the invoice-payment adjustment below never applies to them.
    if (apiTransactionState.isApiTransactionRequest) {
      return createFromApiTenders()
    }

    val tenderSettings = createFromPosTenders()
    return if (transaction.isTakingPaymentFromInvoice) {
      createFromInvoiceTenders(tenderSettings)
    } else {
      tenderSettings
    }
  }

  private fun createFromApiTenders(): TenderSettings {
    return tenderSettingsManager.createFromPosApiTenders(
        convertApiTenderTypes(apiTransactionState.tenderTypes()),
        customerManagementSettings.isCardOnFileEnabled, invoiceTenderSetting.canUseInvoiceAsTender()
    )
  }

  private fun createFromPosTenders(): TenderSettings {
    return tenderSettingsManager.getTenderSettings(
        customerManagementSettings.isCardOnFileEnabled, invoiceTenderSetting.canUseInvoiceAsTender()
    )
  }

  private fun createFromInvoiceTenders(tenderSettings: TenderSettings): TenderSettings {
    // Puts the invoice tender in the disabled category, since this payment is already being taken
    // from an invoice.
    return TenderSettingsManager.moveTenderToCategory(
        TenderSettingsManager.INVOICE,
        tenderSettings,
        TenderSettingsManager.TenderSettingsCategory.DISABLED,
        false
    )
  }

  /**
   * Maps each API tender type, in input order, to zero or more POS tenders, and duplicate input
   * types give duplicate entries. For example, [CASH, POS_API_CARD_PRESENT] with gift card entry
   * supported yields [CASH, GIFT_CARD, E_MONEY].
   */
  private fun convertApiTenderTypes(apiTenderTypes: Iterable<ApiTenderType>): List<TenderSettings.Tender> {
    val pos = mutableListOf<TenderSettings.Tender>()
    for (apiType in apiTenderTypes) {
      when (apiType) {
        ApiTenderType.CARD_ON_FILE -> pos.add(TenderSettingsManager.CARD_ON_FILE)
        ApiTenderType.CASH -> pos.add(TenderSettingsManager.CASH)
        // OTHER appends whatever other tenders the manager adds to this same list.
        ApiTenderType.OTHER -> tenderSettingsManager.addOtherTenders(pos)
        ApiTenderType.KEYED_IN_CARD -> pos.add(TenderSettingsManager.CARD)
        // Card present adds the gift card tender only when gift card entry is supported, then
        // always adds e-money.
        ApiTenderType.POS_API_CARD_PRESENT -> {
          if (apiTransactionState.giftCardEntrySupported()) {
            pos.add(TenderSettingsManager.GIFT_CARD)
          }
          pos.add(TenderSettingsManager.E_MONEY)
        }
        else -> error("New enum value in ApiTenderType not handled")
      }
    }
    return pos
  }
}
