package com.squareup.tickets

import com.squareup.protos.client.IdPair
import com.squareup.protos.client.tickets.Ticket
import com.squareup.protos.client.tickets.VectorClock

/**
 * Holds a [Ticket] proto, which changes by being replaced, and reads what every ticket has: its
 * id pair, the name and note kept on its open ticket details, whether it was closed and the
 * version of this client's clock.
 */
abstract class TicketWrapper(
  ticketProto: Ticket
) {
  var ticketProto: Ticket = ticketProto
    protected set

  val idPair: IdPair?
    get() = ticketProto.ticket_id_pair

  val name: String?
    get() = ticketProto.cart?.feature_details?.open_ticket?.name

  val note: String?
    get() = ticketProto.cart?.feature_details?.open_ticket?.note

  val isClosed: Boolean
    get() = ticketProto.close_event != null

  /** The version of this client's clock; 0 when the ticket has none yet. */
  val clientClockVersion: Long
    get() = VectorClocks.clientClock(ticketProto)?.version ?: 0L

  /** The ticket as the server is sent it: its vector clock without this client's entry. */
  val ticketProtoWithoutClientClock: Ticket
    get() = VectorClocks.withoutClientClock(ticketProto)

  /** Sets this client's clock entry (which must exist) to [version]. */
  protected fun setClientClock(version: Long) {
    val clocks = ticketProto.vector_clock.clock.map {
      if (it.name == VectorClocks.CLIENT_CLOCK_NAME) it.newBuilder().version(version).build() else it
    }
    ticketProto = ticketProto.newBuilder()
        .vector_clock(VectorClock(clocks))
        .build()
  }

  /** A ticket needs its id pair and a cart carrying its open ticket details. */
  protected fun assertValidTicket() {
    check(ticketProto.ticket_id_pair != null) { "Ticket has no id pair" }
    check(ticketProto.cart?.feature_details?.open_ticket != null) {
      "Ticket ${ticketProto.ticket_id_pair.client_id} has no open ticket details"
    }
  }

  companion object {
    @JvmStatic fun byteArrayFromProto(ticket: Ticket): ByteArray = Ticket.ADAPTER.encode(ticket)

    @JvmStatic fun protoFromByteArray(bytes: ByteArray?): Ticket =
      Ticket.ADAPTER.decode(requireNotNull(bytes) { "No ticket bytes" })
  }
}
