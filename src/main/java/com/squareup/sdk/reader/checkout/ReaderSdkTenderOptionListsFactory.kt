/*
 * Builds the checkout flow's primary and secondary tender option lists from the tender settings
 * that TenderSettingsFactory creates. Each settings entry becomes a legacy tender option, and the
 * order of the settings lists is kept.
 */
package com.squareup.sdk.reader.checkout

import com.squareup.checkoutflow.TenderOptionListsFactory
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.tenderpayment.TenderSettingsFactory
import javax.inject.Inject

class ReaderSdkTenderOptionListsFactory @Inject constructor(
    private val tenderSettingsFactory: TenderSettingsFactory
) : TenderOptionListsFactory {
    override fun getTenderOptionLists(): TenderOptionLists {
        return buildTenderOptionLists(tenderSettingsFactory.createTenders())
    }

    private fun buildTenderOptionLists(tenderSettings: TenderSettings): TenderOptionLists {
        val primaryOptions = tenderSettings.primary_tender.map { createTenderOption(it) }
        val secondaryOptions = tenderSettings.secondary_tender.map { createTenderOption(it) }
        return TenderOptionLists(primaryOptions, secondaryOptions)
    }

    /**
     * Installments, e-money and checkout-link tenders throw IllegalStateException through error. A
     * single such entry in either list therefore fails the whole getTenderOptionLists call. Every
     * other type is wrapped unchanged.
     */
    private fun createTenderOption(tender: TenderSettings.Tender): TenderOption {
        return when (tender.tender_type) {
            TenderSettings.TenderType.INSTALLMENTS,
            TenderSettings.TenderType.E_MONEY,
            TenderSettings.TenderType.CHECKOUT_LINK ->
                error("Unsupported Tender Type ${tender.tender_type}")
            else -> TenderOption.LegacyTenderOption(tender)
        }
    }
}
