/*
 * Keeps a display name and a flag saying whether to show it for buyer screens, both read from the
 * transaction and printer stations when the Mortar scope is entered.
 */
package com.squareup.ui.buyer

import com.squareup.dagger.SingleInMainActivity
import com.squareup.payment.Transaction
import com.squareup.print.PrinterStations
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import com.squareup.util.isBlank

@SingleInMainActivity
class DisplayNameProvider @Inject constructor(
  private val transaction: Transaction,
  private val printerStations: PrinterStations
) : Scoped {
  var name: String? = null
  var shouldShowDisplayName: Boolean = false

  override fun onEnterScope(scope: MortarScope?) {
    name = transaction.displayName
    // The name is shown only when a kitchen printing station is enabled and either the cart can no
    // longer be named or the transaction has a ticket.
    shouldShowDisplayName = printerStations.hasEnabledKitchenPrintingStations() &&
        (!transaction.canStillNameCart() || transaction.hasTicket())
  }

  override fun onExitScope() {}

  /** Falls back to the transaction's default order name when no name is set. */
  @JvmOverloads
  fun getDisplayNameText(): String {
    var displayNameText = name
    // If the name is null or blank according to isBlank, the transaction's defaultOrderName is
    // returned instead.
    if (displayNameText == null || isBlank(displayNameText)) {
      displayNameText = transaction.defaultOrderName
    }
    return displayNameText
  }
}
