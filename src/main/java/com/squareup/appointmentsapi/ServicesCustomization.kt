package com.squareup.appointmentsapi

import com.squareup.ui.main.RegisterTreeKey
import io.reactivex.Observable

/**
 * Allows other modules to customize the Appointments applet.
 */
interface ServicesCustomization {
  /**
   * Information about the business's appointment settings.
   */
  fun businessInfo(): Observable<BusinessInfo>

  /**
   * Loads information about all staff of the business.
   */
  fun allStaffInfo(): Observable<List<StaffInfo>>

  /**
   * Implementations decide whether to show it for scope; NoServicesCustomization ignores the call.
   */
  fun maybeShowGapTimeEducation(scope: RegisterTreeKey, shouldShow: Boolean)
}
