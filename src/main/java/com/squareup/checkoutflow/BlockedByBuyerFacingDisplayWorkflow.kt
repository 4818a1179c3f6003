/*
 * Renders the buyer-facing-display block as a dialog layer and keeps no state of its own. Each
 * render builds fresh callbacks bound to the current render context. It formats the charge amount
 * into the positive button label and wraps the dialog model in a legacy Screen placed in the
 * dialog layer.
 */
package com.squareup.checkoutflow

import com.squareup.container.ContainerLayering
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.protos.common.Money
import com.squareup.resources.PhraseModel
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Shows [BlockedByBuyerFacingDisplayDialog] in the dialog layer. Charging emits
 * [BlockedByBuyerFacingDisplayOutput.Continue], cancelling emits
 * [BlockedByBuyerFacingDisplayOutput.Cancel].
 */
class BlockedByBuyerFacingDisplayWorkflow @Inject constructor(
  private val moneyFormatter: Formatter<Money>
) : StatelessWorkflow<
    BlockedByBuyerFacingDisplayProps,
    BlockedByBuyerFacingDisplayOutput,
    Map<out ContainerLayering, Screen<*, *>>
    >() {
  override fun render(
    props: BlockedByBuyerFacingDisplayProps,
    context: RenderContext<Nothing, BlockedByBuyerFacingDisplayOutput>
  ): Map<out ContainerLayering, Screen<*, *>> {
    // Each callback sends an action through the sink that only sets an output for the parent and
    // changes no state.
    val onCharge = {
      context.actionSink.send(action {
        setOutput(BlockedByBuyerFacingDisplayOutput.Continue)
      })
    }
    val onCancel = {
      context.actionSink.send(action {
        setOutput(BlockedByBuyerFacingDisplayOutput.Cancel)
      })
    }

    // The charge label fills the phrase's "total" key with chargeAmount formatted by the injected
    // money formatter.
    val screen = BlockedByBuyerFacingDisplayDialog(
        props.titleText,
        props.bodyText,
        PhraseModel(R.string.blocked_by_buyer_facing_display_charge)
            .with("total", moneyFormatter.format(props.chargeAmount).toString()),
        onCharge,
        onCancel
    )

    // The returned map holds one entry, PosLayering.DIALOG mapped to this screen.
    return Screen(
        BlockedByBuyerFacingDisplayDialog::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    ).toPosLayer(PosLayering.DIALOG)
  }
}
