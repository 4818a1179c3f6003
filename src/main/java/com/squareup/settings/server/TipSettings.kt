/*
 * Holds tip configuration and derives tip options and limits from it, falling back to fixed
 * defaults wherever server data is missing. The companion's from method reads the nullable
 * Preferences flags, supplies a default for each, and passes them with the Tipping message to the
 * constructor. The constructor normalizes the custom percentages and the Tipping message once. The
 * smart-tipping and manual-entry getters then read that stored Tipping on every access, using
 * companion defaults for null fields or empty lists.
 */
package com.squareup.settings.server

import com.squareup.money.MoneyBuilder.of
import com.squareup.protos.common.CurrencyCode.USD
import com.squareup.protos.common.Money
import com.squareup.protos.common.tipping.TipOption
import com.squareup.server.account.TipOptionFactory.forMoney
import com.squareup.server.account.TipOptionFactory.forPercentage
import com.squareup.server.account.protos.Preferences
import com.squareup.server.account.protos.Tipping
import com.squareup.settings.server.TipSettings.TippingCalculationPhase.POST_TAX_TIP_CALCULATION
import com.squareup.settings.server.TipSettings.TippingCalculationPhase.PRE_TAX_TIP_CALCULATION
import com.squareup.util.Percentage
import com.squareup.util.Percentage.Companion.FIFTEEN
import com.squareup.util.Percentage.Companion.ONE_HUNDRED
import com.squareup.util.Percentage.Companion.TWENTY
import com.squareup.util.Percentage.Companion.TWENTY_FIVE
import com.squareup.util.Percentage.Companion.fromNullableDouble

open class TipSettings(
  open val isEnabled: Boolean,
  open val isUsingCustomPercentages: Boolean,
  open val isUsingCustomAmounts: Boolean,
  open val isUsingSeparateTippingScreen: Boolean,
  val tippingCalculationPhase: TippingCalculationPhase,
  customPercentages: List<Percentage>?,
  tipping: Tipping?,
  open val isPreAuthTippingRequired: Boolean
) {

  /**
   * Any list that is not exactly MAX_CUSTOM_PERCENTAGES long is replaced as a whole, so this is
   * never null and always has three entries.
   */
  open val customPercentages: List<Percentage> = cleanup(customPercentages)
  /**
   * A null message becomes an empty built Tipping after populateDefaults, so the getters below
   * never read from a null message.
   */
  val tipping: Tipping = tipping ?: Tipping.Builder().build().populateDefaults()

  open val isUsingTipPreTax: Boolean
    get() = tippingCalculationPhase == PRE_TAX_TIP_CALCULATION

  open val customPercentageOptions: List<TipOption>
    get() = customPercentages.map { percentage: Percentage -> forPercentage(percentage) }

  open val smartTippingThresholdMoney: Money
    get() = tipping.smart_tipping_threshold_money ?: DEFAULT_SMART_TIPPING_THRESHOLD_MONEY

  /**
   * An empty server list counts as unset, so this getter and the over-threshold one always return
   * three options when the server sends none.
   */
  open val smartTippingUnderThresholdOptions: List<TipOption>
    get() = tipping.smart_tipping_under_threshold_options.ifEmpty { DEFAULT_SMART_TIPPING_UNDER_THRESHOLD_OPTIONS }

  open val smartTippingOverThresholdOptions: List<TipOption>
    get() = tipping.smart_tipping_over_threshold_options.ifEmpty { DEFAULT_SMART_TIPPING_OVER_THRESHOLD_OPTIONS }

  open val manualTipEntryLargestMaxMoney: Money
    get() = tipping.manual_tip_entry_largest_max_money ?: DEFAULT_MANUAL_TIP_ENTRY_LARGEST_MAX_MONEY

  open val manualTipEntrySmallestMaxMoney: Money
    get() = tipping.manual_tip_entry_smallest_max_money ?: DEFAULT_MANUAL_TIP_ENTRY_SMALLEST_MAX_MONEY

  /**
   * When fromNullableDouble yields null, the limit falls back to ONE_HUNDRED.
   */
  open val manualTipEntryMaxPercentage: Percentage
    get() = fromNullableDouble(tipping.manual_tip_entry_max_percentage) ?: DEFAULT_MANUAL_TIP_ENTRY_MAX_PERCENTAGE

  enum class TippingCalculationPhase {
    PRE_TAX_TIP_CALCULATION,
    POST_TAX_TIP_CALCULATION
  }

  companion object {
    const val MAX_CUSTOM_PERCENTAGES = 3

    @JvmField val DEFAULT_PERCENTAGES: List<Percentage> = listOf(FIFTEEN, TWENTY, TWENTY_FIVE)
    // $1, $2, $3
    @JvmField
    val DEFAULT_SMART_TIPPING_UNDER_THRESHOLD_OPTIONS: List<TipOption> =
      listOf(100L, 200L, 300L).map { cents -> forMoney(of(cents, USD)) }
    // 15%, 20%, 25%
    @JvmField
    val DEFAULT_SMART_TIPPING_OVER_THRESHOLD_OPTIONS: List<TipOption> =
      listOf(FIFTEEN, TWENTY, TWENTY_FIVE).map { forPercentage(it) }
    // $10
    @JvmField val DEFAULT_SMART_TIPPING_THRESHOLD_MONEY: Money = of(1000L, USD)
    // $3, $1000, 100
    @JvmField val DEFAULT_MANUAL_TIP_ENTRY_SMALLEST_MAX_MONEY: Money = of(300L, USD)
    @JvmField val DEFAULT_MANUAL_TIP_ENTRY_LARGEST_MAX_MONEY: Money = of(100000L, USD)
    @JvmField val DEFAULT_MANUAL_TIP_ENTRY_MAX_PERCENTAGE: Percentage = ONE_HUNDRED

    private fun cleanup(tips: List<Percentage>?): List<Percentage> {
      // For example, two or four stored percentages both fail the size check and yield 15, 20, 25;
      // only exactly three are kept as given.
      return if (tips == null || tips.size != MAX_CUSTOM_PERCENTAGES) {
        DEFAULT_PERCENTAGES
      } else tips
    }

    @JvmStatic
    fun from(
      prefs: Preferences,
      tipping: Tipping?,
      preAuthTippingRequired: Boolean
    ): TipSettings {
      // Manual tip entry is assumed on when tipping has not been configured at all.
      val manualTipEntryEnabled = prefs.tipping_enabled?.let {
        // Only whether tipping_enabled is present matters here. With tipping_enabled false and
        // tipping_use_manual_tip_entry unset, the result is false. An absent tipping_enabled gives
        // true.
        prefs.tipping_use_manual_tip_entry ?: false
      } ?: true

      val phase = prefs.tipping_calculation_phase?.let {
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string; only a null phase defaults to post-tax.
        TippingCalculationPhase.valueOf(it)
      } ?: POST_TAX_TIP_CALCULATION

      return TipSettings(
        isEnabled = prefs.tipping_enabled ?: false,
        isUsingCustomPercentages = prefs.tipping_use_custom_percentages ?: false,
        isUsingCustomAmounts = manualTipEntryEnabled,
        isUsingSeparateTippingScreen = prefs.use_separate_tipping_screen ?: false,
        tippingCalculationPhase = phase,
        customPercentages = getCustomTippingPercentages(prefs),
        tipping = tipping,
        isPreAuthTippingRequired = preAuthTippingRequired
      )
    }
  }
}
