package com.squareup.ui.ticket

import shadow.mortar.Scoped

/** Runs the tickets of an X2 device in a scope; told when its screen starts and stops. */
interface X2TicketRunner : Scoped {
  fun onStart()

  fun onStop()
}
