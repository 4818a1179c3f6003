package com.squareup.ms

import com.squareup.protos.client.flipper.SealedTicket

/** Holds the ticket the server last sealed for this device. */
interface MinesweeperTicket {
  /** The held ticket, or null when there is none or it has expired. */
  fun getTicket(): SealedTicket?

  fun setTicket(newTicket: SealedTicket)
}
