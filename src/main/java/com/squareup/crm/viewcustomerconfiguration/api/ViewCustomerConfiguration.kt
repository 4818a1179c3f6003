package com.squareup.crm.viewcustomerconfiguration.api

/**
 * Provides custom data for the View Customer page.
 */
interface ViewCustomerConfiguration {
  /**
   * Source of the appointments section's data on the View Customer page.
   */
  val crmAppointmentsDataRenderer: CrmAppointmentsDataRenderer
  val displayAposOverflow: Boolean
}
