/*
 * Drives the buyer tip step as a two-state workflow: QuickTip renders a TipScreen of preset
 * options, and CustomTip renders a TipInputScreen for typing an amount. Screen events either
 * switch between the two states or end the step by emitting a TipOutput, which carries a chosen
 * tip with its percentage, an exit, or a request to pick a language. State survives through a
 * Parcel-backed snapshot, and a missing or empty snapshot starts in QuickTip. An analytics tap is
 * logged whenever a tip amount is chosen.
 */
package com.squareup.checkoutflow.core.tip

import android.os.Parcel
import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterTapName.TIP_CUSTOM_AMOUNT
import com.squareup.analytics.RegisterTapName.TIP_SELECTED_AMOUNT
import com.squareup.checkoutflow.core.tip.TipOutput.ExitTip
import com.squareup.checkoutflow.core.tip.TipOutput.SelectingLanguage
import com.squareup.checkoutflow.core.tip.TipOutput.TipEntered
import com.squareup.checkoutflow.core.tip.TipState.CustomTip
import com.squareup.checkoutflow.core.tip.TipState.QuickTip
import com.squareup.container.toSnapshot
import com.squareup.money.MoneyLocaleHelper
import com.squareup.money.requireMoney
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.CAN_USE_BUYER_LANGUAGE_SELECTION
import com.squareup.util.Device
import com.squareup.util.Percentage
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction.Companion.emitOutput
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

internal class RealTipWorkflow @Inject constructor(
  private val currencyCode: CurrencyCode,
  private val moneyLocaleHelper: MoneyLocaleHelper,
  private val device: Device,
  private val features: Features,
  private val analytics: Analytics
) : StatefulWorkflow<TipProps, TipState, TipOutput, Screen<*, *>>(),
    TipWorkflow {

  // Restores the parcelled state written by snapshotState, if the snapshot holds any bytes.
  override fun initialState(
    props: TipProps,
    snapshot: Snapshot?
  ): TipState = snapshot
      ?.bytes
      ?.takeIf { it.size > 0 }
      ?.let { bytes ->
        val parcel = Parcel.obtain()
        // The snapshot bytes are copied into a plain array so that the Parcel can unmarshall them.
        val byteArray = bytes.toByteArray()
        // unmarshall loads the raw bytes but leaves the read position at the end of the data.
        parcel.unmarshall(byteArray, 0, byteArray.size)
        // Rewinding to 0 is required; without it, the read below would start past the data.
        parcel.setDataPosition(0)
        // Snapshot's classloader is passed so the Parcelable TipState class can be resolved, and a
        // null result throws through the non-null assertion.
        parcel.readParcelable<TipState>(Snapshot::class.java.classLoader)!!
            .also { parcel.recycle() }
      }
      ?: QuickTip

  /**
   * initialState decodes this snapshot by unmarshalling a Parcel, so what toSnapshot writes must
   * read back as a parcelled TipState.
   */
  override fun snapshotState(state: TipState): Snapshot = state.toSnapshot()

  override fun render(
    props: TipProps,
    state: TipState,
    context: RenderContext<TipState, TipOutput>
  ): Screen<*, *> =
    when (state) {
      is QuickTip -> {
        // Built again on every render, so changes to the props and to the language feature flag
        // show up on the next render.
        val tipScreen = TipScreen(
            totalAmount = props.amountDue,
            hasAutoGratuity = props.hasAutoGratuity,
            isTablet10Inch = device.isTabletAtLeast10Inches,
            isUsingCustomTip = props.isUsingCustomAmounts,
            showLanguageSelection = features.isEnabled(CAN_USE_BUYER_LANGUAGE_SELECTION),
            tipOptions = props.tipOptions,
            onEvent = context.onEvent { event ->
              when (event) {
                is TipScreen.Event.TipSelected -> {
                  // The tap is logged before the output is emitted.
                  analytics.logTap(TIP_SELECTED_AMOUNT)
                  // The preset's money and percentage pass through unchanged, and the tip step
                  // ends.
                  emitOutput(TipEntered(event.money, event.percentage))
                }
                // Only the state changes and no output is emitted; the next render shows the
                // custom input screen.
                TipScreen.Event.CustomTipClicked -> enterState(CustomTip)
                // Leaving the tip step is reported to the parent as output and does not change the
                // state here.
                TipScreen.Event.ExitTipClicked -> emitOutput(ExitTip)
                TipScreen.Event.BuyerLanguageClicked -> emitOutput(SelectingLanguage)
              }
            }
        )
        // Events reach the workflow through the onEvent callbacks in the screen data, so the
        // legacy input channel is disabled.
        Screen(TipScreen::class.asLegacyScreenKey(""), tipScreen, WorkflowInput.disabled())
      }
      is CustomTip -> {
        val tipInputScreen = TipInputScreen(
            currencyCode = currencyCode,
            totalAmount = props.amountDue,
            customTipMaxMoney = props.customTipMaxMoney,
            onExitCustomClicked = context.onEvent { enterState(QuickTip) },
            onInformationEntered = context.onEvent { tipAmount: String ->
              analytics.logTap(TIP_CUSTOM_AMOUNT)
              // An empty entry counts as a zero tip in the workflow currency and is not parsed.
              val money = if (tipAmount.isEmpty()) {
                Money(0, currencyCode)
              } else {
                // Only the parsed amount is kept; it is wrapped again in the workflow's own
                // currency code.
                moneyLocaleHelper.requireMoney(tipAmount).run { Money(amount, currencyCode) }
              }
              // The rate is the tip divided by the amount due; for example, a tip of 150 on 1000
              // due gives a rate of 0.15.
              val percentage = Percentage.fromRate(money.amount.toDouble() / props.amountDue.amount)
              emitOutput(TipEntered(money, percentage))
            }
        )
        // This mirrors the quick-tip screen: events travel through the callbacks, and the legacy
        // input stays disabled.
        Screen(TipInputScreen::class.asLegacyScreenKey(""), tipInputScreen, WorkflowInput.disabled())
      }
    }
}
