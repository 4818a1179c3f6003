/*
 * Keeps a Seating proto, replacing it with a rebuilt copy on every change, to track seats and a
 * log of cover count events. setSeatCount grows or shrinks the enabled seats to a target, then
 * appends an event with that count. addSeatAndUpdateCoverCount adds one given seat and logs the
 * new enabled count. Each rebuild starts from the current builder, so fields not being changed
 * carry over.
 */
package com.squareup.payment

import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.Employee
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.Cart.FeatureDetails.CoverCountEvent
import com.squareup.protos.client.bills.Cart.FeatureDetails.Seating
import com.squareup.protos.client.bills.Cart.FeatureDetails.Seating.Seat
import com.squareup.util.Times
import java.util.Date
import java.util.UUID

class OrderSeatingHandler(seating: Seating?) {
  var seating: Seating? = seating
    private set

  val enabledSeats: List<Seat>
    get() = seating?.seat?.filter { it.enabled == true } ?: emptyList()

  fun setSeatCount(
    newCount: Int,
    eventType: CoverCountEvent.EventType,
    employee: Employee?,
    currentDate: Date
  ) {
    // Adds generated seats until the target is met. For example, with 2 enabled and newCount 4,
    // this adds ordinals 3 and 4. Disabled seats are never re-enabled.
    while (enabledSeats.size < newCount) {
      addNewSeat(currentDate)
    }

    // Shrinking marks seats disabled rather than removing them, so their ids stay in the list.
    while (enabledSeats.size > newCount) {
      disableHighestNumberSeat()
    }

    updateCoverCount(newCount, eventType, employee, currentDate)
  }

  /**
   * Add a new seat, update the cover count, and record the event.
   */
  fun addSeatAndUpdateCoverCount(
    seat: Seat,
    eventType: CoverCountEvent.EventType,
    employee: Employee?,
    currentDate: Date
  ) {
    addSeat(seat)
    updateCoverCount(enabledSeats.size, eventType, employee, currentDate)
  }

  /**
   * Add the given [Seat] to the current state. Fails if a seat with the same client id exists.
   */
  fun addSeat(seat: Seat) {
    val currentSeats = seating?.seat.orEmpty()
    // Disabled seats still count here, since the whole seat list is searched by client_id.
    val clientIdAlreadyExists = currentSeats.any { it.seat_id_pair.client_id == seat.seat_id_pair.client_id }

    // Throws IllegalStateException with the seat's text as its message.
    check(!clientIdAlreadyExists) { seat.toString() }

    seating = seatingBuilder().seat(currentSeats + seat).build()
  }

  val latestCoverCountEvent: CoverCountEvent?
    get() = seating?.cover_count_change_log?.maxByOrNull { it.ordinal }

  private fun addNewSeat(currentDate: Date) {
    addSeat(
      Seat.Builder()
        .seat_id_pair(IdPair(null, UUID.randomUUID().toString()))
        .ordinal(nextSeatOrdinal)
        .created_at(ISO8601Date(Times.asIso8601(currentDate)))
        .enabled(true)
        .build()
    )
  }

  /**
   * Disables the enabled seat with the highest seat ordinal.
   */
  private fun disableHighestNumberSeat() {
    val seatToDisable = enabledSeats.maxByOrNull { it.ordinal }

    seating = seatingBuilder().seat(
      seating?.seat?.map {
        // Matches by equality, so with no enabled seat (null) nothing changes.
        if (it == seatToDisable) it.disabled() else it
      }
    ).build()
  }

  /**
   * Update the cover count state and record the event.
   */
  private fun updateCoverCount(
    newCount: Int,
    eventType: CoverCountEvent.EventType,
    employee: Employee?,
    currentDate: Date
  ) {
    val event = CoverCountEvent.Builder()
      .event_id(UUID.randomUUID().toString())
      .event_type(eventType)
      .count(newCount)
      .ordinal(seating?.cover_count_change_log?.size ?: 0)
      .creator_details(employee?.let { CreatorDetails.Builder().employee(it).build() })
      .created_at(ISO8601Date(Times.asIso8601(currentDate)))
      .build()

    seating = seatingBuilder()
      .cover_count_change_log((seating?.cover_count_change_log.orEmpty() + event))
      .build()
  }

  private fun Seat.disabled() = newBuilder().enabled(false).build()

  private fun seatingBuilder() = seating?.newBuilder() ?: Seating.Builder()

  private val nextSeatOrdinal
    get() = (enabledSeats.map { it.ordinal }.maxOrNull() ?: 0) + 1
}
