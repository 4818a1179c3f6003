package com.squareup.invoicesappletapi

import com.squareup.applet.HistoryFactoryApplet
import com.squareup.ui.main.Home
import com.squareup.ui.main.PosContainer
import dagger.Lazy
import shadow.flow.History

/**
 * Dagger's Lazy defers creating the PosContainer until it is first requested.
 */
abstract class InvoicesApplet(container: Lazy<PosContainer>) : HistoryFactoryApplet(container), Home {

  companion object {
    /**
     * getIntentScreenExtra returns this value, so changing it changes the extra that identifies
     * this applet's screen.
     */
    const val INTENT_SCREEN_EXTRA = "INVOICES"
  }

  override fun getIntentScreenExtra(): String? {
    return INTENT_SCREEN_EXTRA
  }

  /**
   * Returns to the invoices applet after the invoice payment has been made.
   */
  abstract fun returnAfterInvoicePayment()

  /**
   * Returns to the invoices applet after the invoice payment process is canceled.
   * @param invoiceId The invoice id before payment flow was initiated
   */
  abstract fun returnAfterInvoicePaymentCanceled(invoiceId: String)

  /**
   * Navigates to the full invoice detail view from the read only view.
   * @param invoiceId The invoice id that the user tapped on
   */
  abstract fun showFullInvoiceDetailFromReadOnly(invoiceId: String)

  /**
   * Creates the history leading to the single invoice details screen.
   * @param invoiceId The invoice id that the user selected.
   * @param home the Home#callback. Used to bring us back to the history stack.
   * @param currentHistory the current history (before coming to the single invoice detail)
   */
  abstract fun createInvoiceHistoryToSingleInvoiceDetail(
    invoiceId: String,
    home: Home,
    currentHistory: History?,
    isFromDroppingPayment: Boolean
  ): History
}
