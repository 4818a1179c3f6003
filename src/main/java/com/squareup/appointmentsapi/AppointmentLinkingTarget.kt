/*
 * Names where an appointment link leads: nowhere, to an existing appointment by id and start time,
 * or to a new appointment for a customer, with the staff member optional.
 */
package com.squareup.appointmentsapi

import org.threeten.bp.Instant

sealed class AppointmentLinkingTarget {
  object NoLink : AppointmentLinkingTarget()

  data class ViewAppointmentTarget(
    val id: String,
    val startTime: Instant
  ) : AppointmentLinkingTarget()

  data class CreateAppointmentForCustomerTarget(
    val staffId: String?,
    val customerId: String,
    val customerDisplayName: String
  ) : AppointmentLinkingTarget()
}
