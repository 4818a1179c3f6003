/*
 * Dagger module that exposes three cached invoice values as Rx preferences in the logged-in
 * settings store. Each value is stored as a proto, or a list of protos, under a fixed key. When
 * nothing is stored, the preference returns the matching default from InvoiceUnitCacheDefaults, so
 * readers get a usable value before server data arrives.
 */
package com.squareup.invoices

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.protos.client.invoice.GetMetricsResponse
import com.squareup.protos.client.invoice.InvoiceDefaults
import com.squareup.protos.client.invoice.UnitMetadataDisplayDetails
import com.squareup.protos.common.CurrencyCode
import com.squareup.settings.LoggedInSettings
import com.squareup.settings.ProtoListPreferenceConverter
import com.squareup.settings.ProtoPreferenceConverter
import com.squareup.util.Res

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Module
object InvoicesRxPreferencesModule {

  /**
   * The default is built from res and currencyCode when the preference is provided. Changing the
   * key string would leave previously stored data unread.
   */
  @Provides
  @JvmStatic
  fun provideInvoiceUnitMetadata(
    @LoggedInSettings preferences: RxSharedPreferences,
    res: Res,
    currencyCode: CurrencyCode
  ): Preference<UnitMetadataDisplayDetails> = preferences.getObject(
      "invoice-unit-metadata-display-details-proto",
      defaultUnitMetadataDisplayDetails(res, currencyCode),
      ProtoPreferenceConverter(
          UnitMetadataDisplayDetails::class.java
      )
  )

  /**
   * Stored through a list converter; when the key is absent, the default holds five zero-valued
   * money metrics.
   */
  @Provides
  @JvmStatic
  fun provideInvoiceMetrics(
    @LoggedInSettings preferences: RxSharedPreferences,
    currencyCode: CurrencyCode
  ): Preference<List<GetMetricsResponse.Metric>> =
    preferences.getObject(
        "invoice-metrics-proto",
        defaultInvoiceMetrics(currencyCode),
        ProtoListPreferenceConverter(
            GetMetricsResponse.Metric::class.java
        )
    )

  /**
   * The default is a single-element list wrapping defaultInvoiceDefaults.
   */
  @Provides
  @JvmStatic
  fun provideInvoiceDefaultsList(
    @LoggedInSettings preferences: RxSharedPreferences,
    res: Res
  ): Preference<List<InvoiceDefaults>> =
    preferences.getObject(
        "invoice-unit-defaults-list-proto",
        listOf(defaultInvoiceDefaults(res)),
        ProtoListPreferenceConverter(
            InvoiceDefaults::class.java
        )
    )
}
