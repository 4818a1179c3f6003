/*
 * Models an employee filter choice as a Parcelable sealed type: none, all, or a chosen set.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class EmployeeFiltersSelection : Parcelable {
  @Parcelize object NoEmployeesSelection : EmployeeFiltersSelection()

  @Parcelize object AllEmployeesSelection : EmployeeFiltersSelection()

  /**
   * Being a Set, duplicate filters collapse; an empty set is still allowed.
   */
  @Parcelize data class SomeEmployeesSelection(
    val employeeFilters: Set<EmployeeFilter>
  ) : EmployeeFiltersSelection()
}
