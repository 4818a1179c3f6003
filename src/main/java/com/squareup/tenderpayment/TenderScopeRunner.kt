package com.squareup.tenderpayment

import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog
import com.squareup.marin.widgets.MarinActionBar
import shadow.com.squareup.workflow.legacy.Screen
import shadow.mortar.Scoped

/**
 * Configures the tender action bar, controls availability, and other common tender
 * screen work.
 */
interface TenderScopeRunner : Scoped {
  fun availabilityOffline()
  fun availabilityOnline()

  fun onBackPressedOnFirstTenderScreen(): Boolean

  fun buildTenderActionBarConfig(): MarinActionBar.Config
  /**
   * Unlike the no-argument overload, the caller supplies the title and the upAsX choice.
   */
  fun buildTenderActionBarConfig(
    title: CharSequence,
    upAsX: Boolean
  ): MarinActionBar.Config

  fun buildTenderActionBarConfig(upAsX: Boolean): MarinActionBar.Config
  fun buildActionBarConfigSplittable(upAsX: Boolean): MarinActionBar.Config

  fun getFormattedTotal(): CharSequence

  fun onOrderNameCommitted()

  /** Called when the gift card on file option is selected in the tender screen. */
  fun onGiftCardOnFileSelected()

  /**
   * Exposes the cancel-split dialog as a legacy workflow Screen typed by the dialog's own
   * ScreenData and Event.
   */
  fun asCancelSplitTenderDialogScreen(): Screen<CancelSplitTenderTransactionDialog.ScreenData,
      CancelSplitTenderTransactionDialog.Event>

  @Deprecated("Use TenderCompleter#completeTenderAndAuthorize(boolean)")
  fun completeTenderAndAdvance(shouldAuthorize: Boolean): Boolean

  /**
   * Takes a CompleteTenderResult already produced by TenderCompleter, so completion happens before
   * this call.
   */
  @Deprecated("Use TenderCompleter#completeTenderAndAuthorize(boolean)")
  fun advanceToNextFlow(completeTenderResult: TenderCompleter.CompleteTenderResult): Boolean
}
