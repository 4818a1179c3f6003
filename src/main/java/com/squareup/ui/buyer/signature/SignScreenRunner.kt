/*
 * Runs the buyer signature screen. On entering its scope it waits for the first buyer locale
 * override, then builds a SignScreenData snapshot and publishes it through a BehaviorRelay that
 * the view reads via screenData(). Setup decides whether tip options appear inline, whether Done
 * starts enabled for manual cards, and whether cancel goes back. Coordinator callbacks write the
 * signature and tip into the transaction, then call updateScreenData to refresh the title and
 * subtitle. Every later update copies the relay's current value, so initialSetup's first emission,
 * which also sets the lateinit fields, must come before any handler runs.
 */
package com.squareup.ui.buyer.signature

import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.jakewharton.rxrelay.BehaviorRelay
import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterTapName
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.dagger.SingleIn
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.money.MoneyLocaleHelper
import com.squareup.payment.Payment
import com.squareup.payment.RequiresCardAgreement
import com.squareup.payment.TipDeterminerFactory
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.protos.common.tipping.TipOption
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.signature.SignatureAsJson
import com.squareup.tipping.TippingCalculator
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.buyer.BuyerAmountTextProvider
import com.squareup.ui.buyer.BuyerScopeRunner
import com.squareup.util.Device
import com.squareup.util.Percentage

import javax.inject.Inject

import rx.Observable

import shadow.com.squareup.mortar.subscribeWith
import shadow.flow.Flow
import shadow.mortar.MortarScope
import shadow.mortar.bundler.Bundler

@SingleIn(SignScreen::class)
class SignScreenRunner
@Inject constructor(
  private val device: Device,
  private val transaction: Transaction,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val buyerAmountTextProvider: BuyerAmountTextProvider,
  private val tutorialCore: TutorialCore,
  private val settings: AccountStatusSettings,
  private val buyerScopeRunner: BuyerScopeRunner,
  private val flow: Flow,
  private val moneyLocaleHelper: MoneyLocaleHelper,
  private val tipDeterminerFactory: TipDeterminerFactory,
  private val analytics: Analytics
) : Bundler, SignCoordinator.EventHandler {
  // ordinal is the option's index in tipOptions, which setTip(index) uses to find the option
  // again.
  class TipOptionInfo(val labelText: CharSequence, val ordinal: Int)

  // Replays the latest snapshot to new subscribers; each update replaces it with a modified copy.
  private val viewDataRelay = BehaviorRelay.create<SignScreenData>()
  private lateinit var localeOverrideFactory: LocaleOverrideFactory

  // True only for manually entered cards; signatureActions ORs it with whether the signature has
  // strokes.
  private var doneButtonEnabled: Boolean = false
  // Set only when tips are taken on a separate tipping screen; it makes cancel go back instead of
  // confirming cancellation.
  private var canRetreat: Boolean = false
  private lateinit var payment: Payment
  // Assigned only when tips are shown inline on this screen, which is the only case where tip
  // buttons exist to call setTip(index).
  private lateinit var tipOptions: List<TipOption>

  override fun onEnterScope(scope: MortarScope) {
    // firstOrError takes just the first factory, so later locale changes do not rerun setup; the
    // subscription ends with the scope.
    buyerLocaleOverride.localeOverrideFactory()
        .firstOrError()
        .subscribeWith(scope) {
          initialSetup(it)
        }
  }

  // Keys this runner's saved state by the SignScreen class name.
  override fun getMortarBundleKey(): String {
    return SignScreen::class.java.name
  }

  override fun onLoad(savedInstanceState: Bundle?) {
    tutorialCore.post("Shown SignScreen")
  }

  private fun initialSetup(localeOverrideFactory: LocaleOverrideFactory) {
    this.localeOverrideFactory = localeOverrideFactory
    // Seeds the relay with the base fields; every copy() below depends on this value existing.
    viewDataRelay.call(SignScreenData(
        res = localeOverrideFactory.res,
        title = buyerAmountTextProvider.getFormattedTotalAmount(
            localeOverrideFactory.moneyFormatter),
        isTabletAtLeast10Inches = device.isTabletAtLeast10Inches
    ))

    // Throws IllegalArgumentException when the transaction has no payment.
    payment = requireNotNull(transaction.payment) { "Transaction must have a payment." }

    // We may show tip options on this screen
    var showTip = false
    var customTipMaxMoney: Money? = null
    var isNotManualCard = true
    // For any other payment type, showTip and canRetreat stay false and the non-manual sign text
    // is used.
    if (payment is RequiresCardAgreement) {
      val agreement = payment as RequiresCardAgreement
      if (agreement.card.isManual) {
        // A manually entered card can be completed without a signature
        doneButtonEnabled = true
        isNotManualCard = false
      }

      viewDataRelay.call(viewDataRelay.value.copy(
          doneButtonEnabled = doneButtonEnabled,
          returnPolicy = settings.returnPolicy,
          cardPayment = agreement))

      val tipping = transaction.requireTippingPayment()
      if (tipping.askForTip()) {
        val tipDeterminer = tipDeterminerFactory.createForCurrentTender()
        // A tip is offered here only when the pre-authorization tip screen is not shown.
        val showTippingScreen = tipDeterminer.showPreAuthTipScreen()
        showTip = !showTippingScreen
      }
      if (showTip) {
        // With a separate tipping screen, cancel returns to it; otherwise options and the custom
        // cap are rendered here.
        if (tipping.useSeparateTippingScreen()) {
          canRetreat = true
        } else {
          customTipMaxMoney = tipping.customTipMaxMoney
          tipOptions = tipping.tipOptions
        }
      }
    }
    viewDataRelay.call(viewDataRelay.value.copy(
        isRetreatable = canRetreat,
        useNonManualSignText = isNotManualCard))

    // Render tip options when they are shown on this screen, then update the screen
    if (showTip && !canRetreat) {
      setupTip(customTipMaxMoney)
    }
    updateScreenData()
  }

  private fun setupTip(customTipMaxMoney: Money?) {
    val options = mutableListOf<TipOptionInfo>()
    val moneyFormatter = localeOverrideFactory.moneyFormatter
    val percentageFormatter = localeOverrideFactory.percentageFormatter
    val shortMoneyFormatter = localeOverrideFactory.shortMoneyFormatter

    // A percentage option is labelled as a percent, for example 0.15 as a percentage; otherwise
    // its tip money is shown in the short format.
    for ((ordinal, tipOption) in tipOptions.withIndex()) {
      val labelText: CharSequence
      if (tipOption.percentage != null) {
        labelText = percentageFormatter.format(Percentage.fromDouble(tipOption.percentage))
      } else {
        labelText = shortMoneyFormatter.format(tipOption.tip_money)
      }
      options.add(TipOptionInfo(labelText, ordinal))
    }

    // Whether a custom tip field appears depends on the tip settings and the cap, which stays null
    // unless tips are inline.
    val showCustomTip =
      TippingCalculator.shouldAskForCustomAmount(transaction.tipSettings, customTipMaxMoney)

    viewDataRelay.call(viewDataRelay.value.copy(
        tipInfo = options,
        hasAutoGratuity = transaction.hasAutoGratuity(),
        useCustomTip = showCustomTip,
        moneyFormatter = moneyFormatter,
        customTipMaxMoney = customTipMaxMoney))
  }

  /** Updates the amount and tip displayed. */
  fun updateScreenData() {
    // Subtitle cases: a nonzero tip shows the amount due with gratuity and tip; no tip asked or a
    // separate tip screen shows nothing; a tablet of at least 10 inches shows an add-a-tip prompt;
    // anything else shows nothing. The title is recomputed because the tip changes the total.
    val tipping = transaction.requireTippingPayment()
    val tipText: String
    if (transaction.hasNonZeroTip()) {
      val res = localeOverrideFactory.res
      tipText = buyerAmountTextProvider.getFormattedAmountDueAutoGratuityAndTip(
          res, localeOverrideFactory.moneyFormatter).toString()
    } else if (!tipping.askForTip() || tipping.useSeparateTippingScreen()) {
      tipText = ""
    } else if (device.isTabletAtLeast10Inches) {
      tipText = localeOverrideFactory.res.getString(R.string.buyer_add_a_tip)
    } else {
      tipText = ""
    }

    viewDataRelay.call(viewDataRelay.value.copy(
        title = buyerAmountTextProvider.getFormattedTotalAmount(
            localeOverrideFactory.moneyFormatter),
        subtitle = tipText))
  }

  override fun signatureActions(signatureViewIsClearable: Boolean) {
    // Done is enabled for manual cards or once the signature is clearable, meaning it has strokes.
    viewDataRelay.call(viewDataRelay.value.copy(
        clearButtonEnabled = signatureViewIsClearable,
        doneButtonEnabled = (doneButtonEnabled or signatureViewIsClearable)))
    updateScreenData()
  }

  override fun updateSignature(signature: SignatureAsJson?) {
    // The signature is stored only while a payment exists.
    if (transaction.hasPayment()) {
      transaction.requireSignedPayment().vectorSignature = signature
    }
  }

  override fun clearTip() {
    transaction.clearTip()
    updateScreenData()
  }

  override fun setTip(index: Int) {
    // An index outside tipOptions throws.
    val option = tipOptions[index]
    analytics.logTap(RegisterTapName.TIP_SELECTED_AMOUNT)
    setTip(option.tip_money, Percentage.fromNullableDouble(option.percentage))
  }

  override fun setCustomTip(tip: CharSequence) {
    val amount = moneyLocaleHelper.extractMoney(tip)

    // Input that cannot be parsed as money clears any tip instead.
    if (amount == null) {
      clearTip()
      return
    }

    val payAmount = if (transaction.hasPayment()) {
      transaction.requirePayment().getTenderAmount()
    } else {
      transaction.amountDue
    }
    // The rate is the tip over the tender amount. For example, 150 cents on 1000 cents gives 0.15.
    val percentage = Percentage.fromRate(
        amount.amount.toDouble() / payAmount.amount)
    analytics.logTap(RegisterTapName.TIP_CUSTOM_AMOUNT)
    setTip(amount, percentage)
  }

  @VisibleForTesting
  fun setTip(tipMoney: Money, percentage: Percentage?) {
    // Records the tip on the tipping payment, then refreshes the displayed amounts.
    transaction.requireTippingPayment().setTip(tipMoney, percentage)
    updateScreenData()
  }

  override fun showRefundPolicy() {
    // Inserts the business name into the localized title phrase; the dialog shows that title with
    // the account's return policy.
    val title = localeOverrideFactory.res
        .phrase(R.string.buyer_refund_policy_title)
        .put("business_name", settings.userSettings.businessName!!)
        .format()
        .toString()
    val screen = RefundPolicyDialogCard(RefundPolicy(title, settings.returnPolicy))
    flow.set(screen)
  }

  override fun onCancelButtonPressed() {
    // Without a separate tip screen to return to, cancelling asks the buyer scope to confirm
    // cancelling the payment.
    if (!canRetreat) {
      buyerScopeRunner.confirmCancelPayment(false)
      return
    }
    flow.goBack()
  }

  override fun finish() {
    // Leaving the screen leads to the receipt screen.
    buyerScopeRunner.showReceiptScreen()
  }

  override fun onExitScope() {
  }

  fun screenData(): Observable<SignScreenData> {
    // Exposes the relay only as an Observable, so the view can read updates but not push them.
    return viewDataRelay
  }

  override fun onSave(outState: Bundle?) {
  }
}
