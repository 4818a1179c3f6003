/*
 * Builds the buyer checkout tender option, which has three parts: a stateless workflow that shows
 * the buyer checkout V2 workflow on the card layer, a title chosen by country, and an enabled
 * check based on amount limits. Each output of the child workflow becomes a tender option result.
 * A request to show method selection becomes a cancel. Every other result is passed to the payment
 * result handler, and the option then reports that it does nothing further.
 */
package com.squareup.checkoutflow.customercheckout

import android.app.Application
import com.squareup.CountryCode
import com.squareup.analytics.RegisterTapName
import com.squareup.buyercheckout.BuyerCheckoutSettings
import com.squareup.buyercheckout.BuyerCheckoutState
import com.squareup.buyercheckout.BuyerCheckoutV2Workflow
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionInput
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult
import com.squareup.checkoutflow.selecttender.tenderoption.UpdatedTenderOption
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money
import com.squareup.resources.ResourceString
import com.squareup.sdk.reader.api.R
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.tenderpayment.TenderPaymentResultHandler
import dagger.Lazy
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Entry point for the wrapper around [BuyerCheckoutV2Workflow].
 */
class RealBuyerCheckoutTenderOptionFactory @Inject constructor(
  private val application: Application,
  private val buyerCheckoutV2Workflow: BuyerCheckoutV2Workflow,
  private val tenderPaymentResultHandler: Lazy<TenderPaymentResultHandler>,
  private val countryCode: CountryCode
) : BuyerCheckoutTenderOptionFactory {

  /**
   * Created once per factory instance and shared by every tender option this factory builds.
   */
  private val workflow = object :
    StatelessWorkflow<TenderOptionInput, TenderOptionResult, Map<PosLayering, Screen<*, *>>>() {
    override fun render(
      props: TenderOptionInput,
      context: RenderContext<Nothing, TenderOptionResult>
    ): Map<PosLayering, Screen<*, *>> {
      // The child starts from a state built from whether this is a split tender; each child output
      // is turned into this workflow's output by the action below.
      val rendering: Screen<*, *>? = context.renderChild(buyerCheckoutV2Workflow,
          BuyerCheckoutState.startingState(BuyerCheckoutSettings(props.isSplitTender))
      ) {
        action {
          setOutput(it.toTenderOptionResult())
        }
      }.rendering

      // If the child gives no screen, an empty map is returned and nothing is layered.
      return rendering?.toPosLayer(PosLayering.CARD) ?: mapOf()
    }
  }

  /**
   * The handler is only fetched for results other than ShowSelectMethod, and its return value is
   * discarded.
   */
  private fun TenderPaymentResult.toTenderOptionResult(): TenderOptionResult =
    when (this) {
      is TenderPaymentResult.ShowSelectMethod -> TenderOptionResult.Canceled
      else -> tenderPaymentResultHandler.get().handlePaymentResult(this).let {
        TenderOptionResult.DoNothing
      }
    }

  /**
   * A new option is built on each read; the title lambda evaluates the resource string again each
   * time it is called.
   */
  override val tenderOption: UpdatedTenderOption
    get() = UpdatedTenderOption(
        RegisterTapName.CUSTOMER_CHECKOUT_ROW_SELECTED,
        { title },
        ::isEnabled,
        workflow
    )

  /**
   * With countryCode JP the credit_debit string is used; every other country gets
   * tap_insert_swipe.
   */
  private val title: String
    get() = ResourceString(
        when (countryCode) {
          CountryCode.JP -> R.string.credit_debit
          else -> R.string.tap_insert_swipe
        }
    ).evaluate(application)

  private fun isEnabled(data: UpdatedTenderOption.DisplayData) = with(data) {
    // Enabled only when the amount to collect lies between the transaction minimum and maximum, as
    // judged by MoneyMath.inRange.
    amountToCollect.inRange(transactionMinimum, transactionMaximum)
  }

  private fun Money.inRange(
    min: Money,
    max: Money
  ): Boolean = MoneyMath.inRange(this, min, max)

  /**
   * The key text is the fully qualified runtime class name, so every instance produces an equal
   * key.
   */
  override val tenderOptionKey: TenderOption.TenderOptionKey
    get() = TenderOption.TenderOptionKey(javaClass.name)
}
