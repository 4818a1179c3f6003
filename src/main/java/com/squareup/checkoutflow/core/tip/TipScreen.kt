/*
 * Immutable rendering of the tip screen: it carries what to display, and user actions go back to
 * the owner as Event values passed to onEvent.
 */
package com.squareup.checkoutflow.core.tip

import com.squareup.container.ContainerTreeKey
import com.squareup.container.WorkflowTreeKey
import com.squareup.protos.common.Money
import com.squareup.protos.common.tipping.TipOption
import com.squareup.util.Percentage
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

data class TipScreen(
  val totalAmount: Money,
  val hasAutoGratuity: Boolean,
  val isTablet10Inch: Boolean,
  val isUsingCustomTip: Boolean,
  val showLanguageSelection: Boolean,
  val tipOptions: List<TipOption>,
  val onEvent: (Event) -> Unit
) : V2Screen {
  sealed class Event {
    data class TipSelected(var money: Money, var percentage: Percentage?) : Event()
    object BuyerLanguageClicked : Event()
    object CustomTipClicked : Event()
    object ExitTipClicked : Event()
  }

  companion object {
    const val SHOWN = "Shown TipScreen"
    @JvmStatic
    val KEY: Screen.Key<TipScreen, Any> = TipScreen::class.asLegacyScreenKey()
    @JvmStatic
    fun isTipScreen(key: ContainerTreeKey) =
      (key as? WorkflowTreeKey)?.screenKey == KEY
  }
}
