package com.squareup.crm.viewcustomerconfiguration.api

import io.reactivex.Observable

/**
 * Renders customer appointment data on the view customer screen.
 */
interface CrmAppointmentsDataRenderer {
  /**
   * Appointment summary data for rendering the view customer appointments section's summary:
   * the upcoming and past appointment sections.
   */
  fun getAppointmentSummaryData(customerId: String): Observable<CrmAppointmentsViewModel>

  /**
   * Returns all the upcoming appointments for a customer.
   */
  fun getAllUpcomingAppointmentData(customerId: String): Observable<List<CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel>>

  /**
   * Returns all the past appointments for a customer.
   */
  fun getAllPastAppointmentData(customerId: String): Observable<List<CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel>>
}
