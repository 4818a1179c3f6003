/*
 * Holds the buyer-facing locale for the logged-in session in a BehaviorRelay of
 * LocaleOverrideFactory. Resources, locale and money formatter are read from that relay
 * synchronously, and observers can subscribe to it. The starting value is the default locale,
 * which is US English when the feature flag is on and the account is a US account, and the device
 * locale otherwise. While the Mortar scope is active, a device locale change replaces the buyer
 * locale only when no override is set. reset restores the default for the latest device locale.
 */
package com.squareup.buyer.language

import android.app.Application
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.CountryCode
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.locale.LocaleChangedNotifier
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.protos.common.Money
import com.squareup.settings.server.Features
import com.squareup.settings.server.UserSettingsProvider
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.rx2.requireValue
import io.reactivex.Observable
import java.util.Locale
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

@SingleIn(LoggedInScope::class)
class RealBuyerLocaleOverride
@Inject constructor(
  private val context: Application,
  private val localeChangedNotifier: LocaleChangedNotifier,
  private val userSettingsProvider: UserSettingsProvider,
  private val features: Features,
  deviceLocale: Locale
) : BuyerLocaleOverride {

  /**
   * A relay that caches and distributes the current [LocaleOverrideFactory].
   */
  private val localeOverride = BehaviorRelay.createDefault(
      LocaleOverrideFactory(
          context,
          getDefaultLocale(
              deviceLocale
          )
      )
  )

  // Changed only by the locale subscription in onEnterScope, after the override check has run.
  override var deviceLocale: Locale = deviceLocale
    private set

  // The relay is created with a default value, so requireValue always finds one.
  override val buyerRes: Res
    get() = localeOverride.requireValue().res

  override val buyerLocale: Locale
    get() = localeOverride.requireValue().locale

  override val buyerMoneyFormatter: Formatter<Money>
    get() = localeOverride.requireValue().moneyFormatter

  override fun onEnterScope(scope: MortarScope) {
    localeChangedNotifier.locale.subscribeWith(scope) { newDeviceLocale: Locale ->
      if (!isOverrideSet()) {
        updateLocale(getDefaultLocale(newDeviceLocale))
      }
      // This assignment must come after the check, because isOverrideSet compares against the
      // previous device locale. For example, with device and buyer both en_US, a change to fr_CA
      // passes the check and moves the buyer to fr_CA.
      deviceLocale = newDeviceLocale
    }
  }

  override fun onExitScope() {
  }

  // hide() gives callers a plain Observable, and the relay replays the current factory to each new
  // subscriber.
  override fun localeOverrideFactory(): Observable<LocaleOverrideFactory> =
    localeOverride.hide()

  override fun updateLocale(locale: Locale) {
    // Every call builds and emits a new factory, even when the locale has not changed.
    localeOverride.accept(LocaleOverrideFactory(context, locale))
  }

  override fun reset() {
    updateLocale(getDefaultLocale(deviceLocale))
  }

  /**
   * Determines whether the current override is different than the
   * [deviceLocale].
   */
  private fun isOverrideSet(): Boolean {
    // A US English default that differs from the device locale also counts as an override here.
    return localeOverride.requireValue().locale != deviceLocale
  }

  private fun getDefaultLocale(deviceLocale: Locale): Locale {
    return if (features.isEnabled(Features.Feature.T2_BUYER_CHECKOUT_DEFAULTS_TO_US_ENGLISH) &&
        isUnitedStatesAccount()
    ) {
      Locale.US
    } else {
      deviceLocale
    }
  }

  /**
   * True when the currently logged in account is a United States merchant account.
   */
  private fun isUnitedStatesAccount(): Boolean {
    // This is reached only when the feature flag is enabled, because the && short-circuits, and it
    // throws if the account has no country code.
    val countryCode = userSettingsProvider.countryCode
        ?: throw IllegalArgumentException("The current account country code is null!")
    return countryCode === CountryCode.US
  }

}
