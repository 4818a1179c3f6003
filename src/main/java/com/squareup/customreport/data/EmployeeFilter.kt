/*
 * Models the employee filter as a parcelable sealed type: either a single employee, carrying token
 * and display name, or the unattributed singleton.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class EmployeeFilter : Parcelable {
  @Parcelize data class SingleEmployeeFilter(val displayName: String, val employeeToken: String) : EmployeeFilter()
  @Parcelize object UnattributedEmployeeFilter : EmployeeFilter()
}
