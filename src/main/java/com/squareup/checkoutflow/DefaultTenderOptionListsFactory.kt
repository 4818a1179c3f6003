/*
 * Turns device tender settings into the primary and secondary tender option lists shown at
 * checkout. Extra options come first in the primary list; the rest are mapped from settings.
 */
package com.squareup.checkoutflow

import com.squareup.checkoutflow.emoney.EmoneyTenderOptionFactory
import com.squareup.checkoutflow.installments.InstallmentsTenderOptionFactory
import com.squareup.checkoutflow.selecttender.tenderoption.AdditionalTenderOptions
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.onlinestore.checkoutflow.OnlineCheckoutTenderOptionFactory
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.tenderpayment.TenderSettingsFactory
import javax.inject.Inject

class DefaultTenderOptionListsFactory @Inject constructor(
    private val tenderSettingsFactory: TenderSettingsFactory,
    private val installmentsTenderOptionFactory: InstallmentsTenderOptionFactory,
    private val emoneyTenderOptionFactory: EmoneyTenderOptionFactory,
    private val onlineCheckoutTenderOptionFactory: OnlineCheckoutTenderOptionFactory,
    private val additionalTenderOptions: AdditionalTenderOptions
) : TenderOptionListsFactory {
    /**
     * Asks the settings factory for fresh tender settings on every call, then delegates to
     * buildTenderOptionLists.
     */
    override fun getTenderOptionLists() = buildTenderOptionLists(tenderSettingsFactory.createTenders())

    fun buildTenderOptionLists(tenderSettings: TenderSettings): TenderOptionLists {
        // toMutableList copies the injected list, so appending primary tenders never changes the
        // shared additionalTenderOptions.
        val primaryOptions: MutableList<TenderOption> = additionalTenderOptions.additionalTenderOptions.toMutableList()
        // Settings order is kept: with additional [A] and primary tenders [INSTALLMENTS, another
        // type X], the result is [A, installments key, LegacyTenderOption(X)].
        primaryOptions += tenderSettings.primary_tender.map { createTenderOption(it) }
        // Secondary tenders get no additional options prepended; an empty list stays empty.
        val secondaryOptions = tenderSettings.secondary_tender.map { createTenderOption(it) }
        return TenderOptionLists(primaryOptions, secondaryOptions)
    }

    /**
     * INSTALLMENTS, E_MONEY and CHECKOUT_LINK map to their factories' option keys; every other
     * type is wrapped as a legacy option around the raw tender.
     */
    private fun createTenderOption(tender: TenderSettings.Tender): TenderOption {
        return when (tender.tender_type) {
            TenderSettings.TenderType.INSTALLMENTS -> installmentsTenderOptionFactory.tenderOptionKey
            TenderSettings.TenderType.E_MONEY -> emoneyTenderOptionFactory.tenderOptionKey
            TenderSettings.TenderType.CHECKOUT_LINK -> onlineCheckoutTenderOptionFactory.tenderOptionKey
            else -> TenderOption.LegacyTenderOption(tender)
        }
    }
}
