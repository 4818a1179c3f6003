/*
 * Implements CrmAppointmentsDataRenderer with fixed empty results: each method ignores customerId
 * and returns an Observable that emits a single empty value and then completes.
 */
package com.squareup.crm.viewcustomerconfiguration.api

import io.reactivex.Observable
import java.util.Collections
import javax.inject.Inject

class DefaultCrmAppointmentsDataRenderer @Inject constructor(): CrmAppointmentsDataRenderer {
  override fun getAppointmentSummaryData(customerId: String): Observable<CrmAppointmentsViewModel> {
    // EMPTY holds two sections, each with isEnabled, actionButtonEnabled and viewAllButtonEnabled
    // set to false, a blank title and no rows.
    return Observable.just(CrmAppointmentsViewModel.EMPTY)
  }
  override fun getAllUpcomingAppointmentData(customerId: String): Observable<List<CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel>> {
    return Observable.just(Collections.emptyList())
  }
  override fun getAllPastAppointmentData(customerId: String): Observable<List<CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel>> {
    return Observable.just(Collections.emptyList())
  }
}
