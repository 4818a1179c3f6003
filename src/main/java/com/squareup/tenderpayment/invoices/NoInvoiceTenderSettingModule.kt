package com.squareup.tenderpayment.invoices

import com.squareup.tenderpayment.InvoiceTenderSetting
import dagger.Module
import dagger.Provides

/** For apps without invoices: an invoice is never offered as a tender. */
@Module
object NoInvoiceTenderSettingModule {
  @Provides
  fun provideInvoiceTenderSetting(): InvoiceTenderSetting = object : InvoiceTenderSetting {
    override fun canUseInvoiceAsTender(): Boolean = false
  }
}
