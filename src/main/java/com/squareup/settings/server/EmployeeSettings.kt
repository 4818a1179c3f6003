package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.util.isBlank

/** The employee, if any, whose session the account status describes. */
class EmployeeSettings(private val accountStatusResponse: AccountStatusResponse) {
  /** True when an employee, not the owner, is signed in: the status names an employee token. */
  fun isEmployee(): Boolean = !isBlank(accountStatusResponse.employee?.token)
}
