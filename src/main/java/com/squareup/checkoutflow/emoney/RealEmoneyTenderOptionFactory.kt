/*
 * Builds the e-money tender option from a tap name, a title lambda, an enabled lambda and a
 * workflow, all handed to UpdatedTenderOption. The title and enabled lambdas read the DisplayData
 * they are given plus the live card reader hub state, and both rely on isSplitStateValid. The
 * workflow renders the e-money workflow as a card layer. It passes the tender amount along with a
 * minimum and a Suica maximum, both taken from payment settings and put in the amount's currency.
 * Each child output is turned into a tender option result.
 */
package com.squareup.checkoutflow.emoney

import com.squareup.analytics.RegisterTapName
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionInput
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult
import com.squareup.checkoutflow.selecttender.tenderoption.UpdatedTenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.UpdatedTenderOption.DisplayData
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.money.MoneyBuilder
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.tenderpayment.TenderPaymentResultHandler
import com.squareup.util.Res
import dagger.Lazy
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen

class RealEmoneyTenderOptionFactory @Inject constructor(
  private val res: Res,
  private val tenderPaymentResultHandler: Lazy<TenderPaymentResultHandler>,
  private val emoneyWorkflow: EmoneyWorkflow,
  private val cardReaderHub: CardReaderHub,
  private val cardReaderHubUtils: CardReaderHubUtils,
  private val accountStatusSettings: AccountStatusSettings,
  private val features: Features
) : EmoneyTenderOptionFactory {
  /**
   * Stateless, so each render rebuilds the child input from the current amount and the current
   * payment settings. With an amount in JPY, both emoneyMin and suicaMax are wrapped as JPY money.
   */
  private val workflow =
    object : StatelessWorkflow<TenderOptionInput, TenderOptionResult, Map<PosLayering, Screen<*, *>>>() {
      override fun render(
        input: TenderOptionInput,
        context: RenderContext<Nothing, TenderOptionResult>
      ) = context.renderChild(emoneyWorkflow,
          EmoneyWorkflowInput(input.amount,
              MoneyBuilder.of(accountStatusSettings.getPaymentSettings().emoneyMin, input.amount.currency_code),
              MoneyBuilder.of(accountStatusSettings.getPaymentSettings().suicaMax, input
                  .amount.currency_code))) { output ->
            when (output) {
              is EmoneyWorkflowOutput.SelectBrand -> {
                // The chosen brand goes to the payment result handler, which is resolved lazily
                // through get() only at this point. The option then emits DoNothing rather than
                // Finished.
                tenderPaymentResultHandler.get()
                    .handlePaymentResult(TenderPaymentResult.EmoneyBrandSelected(output.brand))
                WorkflowAction.emitOutput(TenderOptionResult.DoNothing)
              }
              is EmoneyWorkflowOutput.Cancel -> WorkflowAction.emitOutput(TenderOptionResult.Canceled)
              is EmoneyWorkflowOutput.Complete -> WorkflowAction.emitOutput(TenderOptionResult.Finished.Successful)
            }
          }.toPosLayer(PosLayering.CARD)
    }

  /**
   * The cases are tested in order and the first one that matches sets the title. For example, a
   * split tender with the split feature off while offline shows the split-payment text, not the
   * online-only text.
   */
  private val titleStrategy: (DisplayData) -> String = {
    when {
      !isSplitStateValid(it) -> res.getString(R.string.emoney_split_payment)
      it.isInOfflineMode || !it.isConnectedToInternet -> res.getString(R.string.emoney_online_only)
      !cardReaderHub.hasCardReader() -> res.getString(R.string.emoney_reader_disconnected)
      !cardReaderHubUtils.isPaymentReadyFelicaReaderConnected() -> res.getString(R.string
          .emoney_reader_incompatible)
      else -> res.getString(R.string.emoney)
    }
  }

  /**
   * Enabled only when the split state is valid, offline mode is off, the internet is reachable and
   * a payment-ready FeliCa reader is connected.
   */
  private val enabledStrategy: (DisplayData) -> Boolean = {
    isSplitStateValid(it) &&
        !it.isInOfflineMode &&
        it.isConnectedToInternet &&
        cardReaderHubUtils.isPaymentReadyFelicaReaderConnected()
  }

  private fun isSplitStateValid(tenderOptionDisplayData: DisplayData): Boolean {
    // A non-split tender is always valid. A split tender is valid only when the CAN_SPLIT_EMONEY
    // feature is enabled.
    return features.isEnabled(Features.Feature.CAN_SPLIT_EMONEY) || !tenderOptionDisplayData.isSplitTender
  }

  /**
   * Each access builds a new UpdatedTenderOption, but every one of them shares the same workflow
   * instance and strategy lambdas.
   */
  override val tenderOption: UpdatedTenderOption
    get() = UpdatedTenderOption(
        RegisterTapName.EMONEY_ROW_SELECTED,
        titleStrategy,
        enabledStrategy,
        workflow
    )

  /**
   * The key is the runtime class name, so it stays the same for every instance of this class.
   */
  override val tenderOptionKey: TenderOption.TenderOptionKey
    get() = TenderOption.TenderOptionKey(javaClass.name)
}
