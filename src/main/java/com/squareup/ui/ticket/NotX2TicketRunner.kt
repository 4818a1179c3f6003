/*
 * Supplies an X2TicketRunner whose scope and start/stop callbacks do nothing.
 */
package com.squareup.ui.ticket

import shadow.mortar.MortarScope

/** No-op [X2TicketRunner]. */
class NotX2TicketRunner : X2TicketRunner {

  override fun onEnterScope(scope: MortarScope?) { }

  override fun onExitScope() { }

  override fun onStart() { }

  override fun onStop() { }
}
