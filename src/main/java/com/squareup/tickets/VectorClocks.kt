package com.squareup.tickets

import com.squareup.protos.client.tickets.Ticket
import com.squareup.protos.client.tickets.VectorClock

/**
 * A ticket's vector clock holds one version per writer; this client's entry is named
 * [CLIENT_CLOCK_NAME] and starts at version 0.
 */
object VectorClocks {
  const val CLIENT_CLOCK_NAME = "client"

  @JvmStatic fun buildClientClock(): VectorClock.Clock = VectorClock.Clock(CLIENT_CLOCK_NAME, 0L)

  @JvmStatic fun clientClock(ticket: Ticket): VectorClock.Clock? =
    ticket.vector_clock?.clock?.firstOrNull { it.name == CLIENT_CLOCK_NAME }

  /** The ticket with a client clock entry added to its vector clock when it has none. */
  @JvmStatic fun addClientClockIfMissing(ticket: Ticket): Ticket {
    if (clientClock(ticket) != null) return ticket
    val clocks = ticket.vector_clock?.clock ?: emptyList()
    return ticket.newBuilder()
        .vector_clock(VectorClock(clocks + buildClientClock()))
        .build()
  }

  /** The ticket with this client's clock entry taken out of its vector clock. */
  @JvmStatic fun withoutClientClock(ticket: Ticket): Ticket {
    val clock = ticket.vector_clock ?: return ticket
    return ticket.newBuilder()
        .vector_clock(VectorClock(clock.clock.filter { it.name != CLIENT_CLOCK_NAME }))
        .build()
  }
}
