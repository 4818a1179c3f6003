/*
 * Default View Customer settings: displayAposOverflow stays false behind a private setter, and
 * appointment data comes from the empty-result renderer.
 */
package com.squareup.crm.viewcustomerconfiguration.api

import javax.inject.Inject

class DefaultViewCustomerConfiguration @Inject constructor() : ViewCustomerConfiguration {
  override var displayAposOverflow: Boolean = false
    private set
  override val crmAppointmentsDataRenderer: CrmAppointmentsDataRenderer = DefaultCrmAppointmentsDataRenderer()
}
