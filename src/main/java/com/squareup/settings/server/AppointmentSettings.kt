/*
 * Reads one appointment flag from an account status response, treating missing settings or an
 * unset flag as false.
 */
package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

class AppointmentSettings(private val accountStatusResponse: AccountStatusResponse) {
  val recentlyJoinedAppointments: Boolean
    get() =
      accountStatusResponse.appointment_settings?.recently_joined_appointments == true
}
