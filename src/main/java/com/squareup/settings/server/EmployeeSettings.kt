package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.EmployeesEntity
import com.squareup.util.isBlank

/** The employee, if any, whose session the account status describes. */
class EmployeeSettings(private val accountStatusResponse: AccountStatusResponse) {
  /** True when an employee, not the owner, is signed in: the status names an employee token. */
  fun isEmployee(): Boolean = !isBlank(accountStatusResponse.employee?.token)

  /** The account's employee management switch; null when the status does not say. */
  fun isEmployeeManagementEnabledForAccount(): Boolean? =
    accountStatusResponse.preferences?.employee_management_enabled_for_account

  /** The signed-in employee's entity, or null for an owner session. */
  fun getEmployeesEntity(): EmployeesEntity? = accountStatusResponse.employee

  /** The account owner among the account's employees, or null when none is listed. */
  fun getAccountOwnerEntity(): EmployeesEntity? =
    accountStatusResponse.employees.firstOrNull { it.is_account_owner == true }

  /** The signed-in employee's token, or null for an owner session. */
  fun getEmployeeToken(): String? = accountStatusResponse.employee?.token

  /** The account's employee inactivity timeout name, or null when unset. */
  fun getInactivityTimeout(): String? =
    accountStatusResponse.preferences?.employee_management_inactivity_timeout
}
