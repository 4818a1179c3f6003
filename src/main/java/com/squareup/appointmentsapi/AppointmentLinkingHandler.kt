package com.squareup.appointmentsapi

/** Hands a customer's appointment (to view, or to create) over to the appointments app. */
interface AppointmentLinkingHandler {
  fun handle(target: AppointmentLinkingTarget)
}
