/*
 * Builds the e-money brand picker from its input on every render, keeping no state of its own.
 * Each render first decides whether brand taps are accepted, then turns the brand list into
 * display rows. It wires the back, check-balance and brand-tap callbacks so each one emits a
 * result to the parent workflow. Finally it wraps the screen in a legacy Screen whose input is
 * disabled.
 */
package com.squareup.checkoutflow.emoney.brandselection

import com.squareup.checkoutflow.emoney.EmoneyBrandUtil
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

class RealEmoneyBrandSelectionWorkflow @Inject constructor() :
    StatelessWorkflow<EmoneyBrandSelectionInput,
        EmoneyBrandSelectionResult,
        Screen<*, *>>(),
    EmoneyBrandSelectionWorkflow {

  override fun render(
    input: EmoneyBrandSelectionInput,
    context: RenderContext<Nothing, EmoneyBrandSelectionResult>
  ): Screen<*, *> {
    // Brand taps are accepted only when the amount to collect is at least emoneyMin. For example,
    // collecting 100 against a minimum of 100 enables them, while 99 gives Disabled.
    val brandSelection =
        if (amountToCollectIsEnough(input.amountToCollect, input.emoneyMin)) {
          EmoneyBrandSelectionScreen.BrandSelection.Enabled(context.onEvent<EmoneyBrand> {
            WorkflowAction.emitOutput(EmoneyBrandSelectionResult.SelectBrand(it))
          })
        } else {
          EmoneyBrandSelectionScreen.BrandSelection.Disabled
        }
    val rows = EmoneyBrandUtil.getBrandList(input.suicaMax)
        .map {
          // Each row's enabled flag comes from the brand itself given the amount, separately from
          // the overall brandSelection gate above.
          EmoneyBrandSelectionScreen.EmoneyBrandRow(
              stringID = EmoneyBrandUtil.getDisplayNameForBrand(it),
              enabled = it.enabled(input.amountToCollect),
              brand = it
          )
        }
    val screen: V2Screen = EmoneyBrandSelectionScreen(
        money = input.amountToCollect,
        brands = rows,
        onBackPressed = context.onEvent<Unit> {
          WorkflowAction.emitOutput(EmoneyBrandSelectionResult.Cancel)
        },
        onCheckBalance = context.onEvent<Unit> {
          WorkflowAction.emitOutput(EmoneyBrandSelectionResult.CheckBalance)
        },
        brandSelection = brandSelection
    )
    return Screen(
        EmoneyBrandSelectionScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  /**
   * The comparison is inclusive, so an amount equal to the minimum counts as enough.
   */
  private fun amountToCollectIsEnough(
    amountToCollect: Money,
    emoneyMin: Money
  ) = MoneyMath.greaterThanOrEqualTo(amountToCollect, emoneyMin)
}
