package com.squareup.tenderpayment

import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog
import com.squareup.checkoutflow.payother.PayOtherScreen
import com.squareup.tenderpayment.sellercashreceived.SoloSellerCashReceivedScreen
import com.squareup.tenderpayment.separatetender.SeparateTender
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Keys for the select-method screens. PRIMARY and SECONDARY are base keys; per-tender keys are
 * copies of them that carry the tender index as qualification.
 */
object SelectMethodScreenKeys {

  /**
   * The value is this object's JVM class name plus a suffix, so PRIMARY and SECONDARY never
   * compare equal.
   */
  @JvmField
  val PRIMARY =
    Screen.Key<SelectMethod.ScreenData, SelectMethod.Event>("${javaClass.name}-PRIMARY")
  @JvmField
  val SECONDARY =
    Screen.Key<SelectMethod.ScreenData, SelectMethod.Event>("${javaClass.name}-SECONDARY")

  /** Returns true if this key is the primary [SelectMethod] screen. */
  @JvmStatic
  fun isPrimaryScreenKey(key: Screen.Key<*, *>) =
    key.castOrNull(PRIMARY) != null

  /** Returns true if this key is the secondary [SelectMethod] screen. */
  @JvmStatic
  fun isSecondaryScreenKey(key: Screen.Key<*, *>) =
    key.castOrNull(SECONDARY) != null

  /** Returns true if this key is one of the [SelectMethod] screen keys. */
  @JvmStatic
  fun matchesSelectMethodScreenKey(key: Screen.Key<*, *>): Boolean =
    isPrimaryScreenKey(key) || isSecondaryScreenKey(key)

  /**
   * The qualification is the index as text. For example, tenderIndex 3 gives PRIMARY qualified
   * with "3", so each tender of a split gets its own key.
   */
  @JvmStatic
  fun primaryScreenKey(tenderIndex: Int): Screen.Key<SelectMethod.ScreenData, SelectMethod.Event> =
    PRIMARY.copy(value = "$tenderIndex")

  /**
   * Uses the same scheme as primaryScreenKey, built on the SECONDARY base.
   */
  @JvmStatic
  fun secondaryScreenKey(
    tenderIndex: Int
  ): Screen.Key<SelectMethod.ScreenData, SelectMethod.Event> =
    SECONDARY.copy(value = "$tenderIndex")

  /**
   * Returns true if this key belongs to one of the screens of the select method workflow.
   */
  @JvmStatic
  fun isInSelectMethodWorkflow(key: Screen.Key<*, *>): Boolean =
    matchesSelectMethodScreenKey(key) ||
      PayOtherScreen::class.asLegacyScreenKey() == key ||
      ConfirmChargeCardOnFileDialog.KEY == key ||
      SplitTenderWarningDialog.KEY == key ||
      CancelSplitTenderTransactionDialog.KEY == key ||
      ConfirmCollectCashDialog.KEY == key ||
      SplitTenderAmount.KEY == key ||
      SoloSellerCashReceivedScreen::class.asLegacyScreenKey() == key ||
      SeparateTender.KEY == key ||
      SeparateTender.EVEN_SPLIT_KEY == key ||
      SeparateTender.CONFIRMING_CANCEL_SPLIT_KEY == key
}
