/*
 * Fills ServicesCustomization with fixed values: each subscriber gets one BusinessInfo with
 * no-show protection off or one empty staff list, and gap-time education does nothing.
 */
package com.squareup.appointmentsapi

import com.squareup.ui.main.RegisterTreeKey
import io.reactivex.Observable
import javax.inject.Inject

class NoServicesCustomization @Inject constructor() : ServicesCustomization {
  override fun businessInfo(): Observable<BusinessInfo> {
    return Observable.just(BusinessInfo(noShowProtectionEnabled = false))
  }

  override fun allStaffInfo(): Observable<List<StaffInfo>> {
    return Observable.just(listOf())
  }

  override fun maybeShowGapTimeEducation(scope: RegisterTreeKey, shouldShow: Boolean) = Unit
}
