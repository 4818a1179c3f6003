/*
 * Renders PayOtherInput as one PayOtherScreen on the CARD layer and reports the user's choice as
 * PayOtherOutput. The workflow keeps no state, so each render builds a new screen from the props,
 * with disclaimer and helper strings chosen by tender type. The screen's two callbacks send Cancel
 * or RecordPayment through the render context's action sink.
 */
package com.squareup.checkoutflow.payother

import androidx.annotation.StringRes
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.protos.client.bills.OtherTender
import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

class RealPayOtherWorkflow @Inject constructor() : StatelessWorkflow<
    PayOtherInput,
    PayOtherOutput,
    Map<PosLayering, Screen<*, *>>>(), PayOtherWorkflow {

  /**
   * Debit-or-credit and third-party card get the third-party card disclaimer; every other type,
   * including gift card and custom, gets the generic record disclaimer.
   */
  @StringRes
  private fun disclaimerTextForPayOtherTenderScreen(otherTenderType: OtherTender.OtherTenderType): Int {
    return when (otherTenderType) {
      OtherTender.OtherTenderType.DEBIT_OR_CREDIT,
      OtherTender.OtherTenderType.THIRD_PARTY_CARD -> R.string.third_party_card_disclaimer
      else -> R.string.record_other_tender_disclaimer
    }
  }

  /**
   * Any type not listed returns -1 instead of a string resource, and PayOtherScreen receives that
   * -1 as its helper value.
   */
  @StringRes
  private fun helperIdForPayOtherTenderScreen(otherTenderType: OtherTender.OtherTenderType): Int {
    return when (otherTenderType) {
      OtherTender.OtherTenderType.MERCHANT_GIFT_CARD -> R.string.record_other_gift_card
      OtherTender.OtherTenderType.DEBIT_OR_CREDIT,
      OtherTender.OtherTenderType.THIRD_PARTY_CARD -> R.string.any_amount_over
      OtherTender.OtherTenderType.CUSTOM -> R.string.record_miscellaneous_forms_of_payment
      else -> -1
    }
  }

  override fun render(
    props: PayOtherInput,
    context: RenderContext<Nothing, PayOtherOutput>
  ): Map<PosLayering, Screen<*, *>> {
    val screen: V2Screen = PayOtherScreen(
        props.amount,
        props.title,
        disclaimerTextForPayOtherTenderScreen(props.type),
        helperIdForPayOtherTenderScreen(props.type),
        { context.actionSink.send(action { setOutput(PayOtherOutput.Cancel) }) },
        { nonce ->
          context.actionSink.send(action { setOutput(PayOtherOutput.RecordPayment(nonce)) })
        }
    )
    // Wraps the screen as a legacy Screen keyed by PayOtherScreen's class with an empty suffix,
    // then maps it to the CARD layer.
    return Screen(PayOtherScreen::class.asLegacyScreenKey(""), screen, WorkflowInput.disabled())
        .toPosLayer(PosLayering.CARD)
  }
}
