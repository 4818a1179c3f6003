package com.squareup.crm.viewcustomerconfiguration.api

import org.threeten.bp.Instant

/**
 * Contains the data that is used to render the view customer appointments section.
 * This data is fetched by [CrmAppointmentsDataRenderer.getAppointmentSummaryData].
 *
 * Argument [title] defines the title for view customer page's appointments section.
 *
 * Argument [appointments] defines the upcoming or past appointment row items to be displayed
 * in the appointment summary section of the view customer screen under the section [title].
 *
 * Argument [actionButtonEnabled] defines the visibility for the action button that lets users
 * create an appointment for the current customer.
 *
 * Argument [viewAllButtonEnabled] defines the visibility for the "View All" button that lets users
 * view all the appointments related to the current customer.
 */
data class CrmAppointmentsViewModel(
  @JvmField val pastAppointments: CrmAppointmentsSectionViewModel,
  @JvmField val upcomingAppointments: CrmAppointmentsSectionViewModel
) {
  /**
   * One section's settings, used for both the upcoming and the past appointments.
   */
  data class CrmAppointmentsSectionViewModel(
    @JvmField val isEnabled: Boolean,
    @JvmField val title: String,
    @JvmField val actionButtonEnabled: Boolean,
    @JvmField val appointments: List<CrmAppointmentRowViewModel>,
    @JvmField val viewAllButtonEnabled: Boolean
  ) {
    /**
     * One appointment row. occurrenceStart is an Instant, a point in time with no time zone
     * attached.
     */
    data class CrmAppointmentRowViewModel(
      @JvmField val appointmentId: String,
      @JvmField val occurrenceStart: Instant,
      @JvmField val type: AppointmentType,
      @JvmField val iconText: String,
      @JvmField val title: String,
      @JvmField val subtitle: String
    ) {
      enum class AppointmentType {
        PAST,
        PAST_PENDING,
        CANCELLED,
        NO_SHOW,
        UPCOMING,
        UPCOMING_PENDING
      }
    }

    companion object {
      /**
       * A disabled section with an empty title, no rows, and both buttons off.
       */
      val EMPTY = CrmAppointmentsSectionViewModel(false, "", false, arrayListOf(), false)
    }
  }

  companion object {
    /**
     * Both sections are the disabled EMPTY section. Returned when there is no appointment data to
     * show.
     */
    val EMPTY = CrmAppointmentsViewModel(CrmAppointmentsSectionViewModel.EMPTY, CrmAppointmentsSectionViewModel.EMPTY)
  }
}
