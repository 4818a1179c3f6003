package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The account's subscriptions, from the account status. */
class Subscriptions(private val accountStatusResponse: AccountStatusResponse) {
  /** Unset in the account status counts as not active. */
  fun hasActiveEmployeeManagementSubscription(): Boolean =
    accountStatusResponse.employee_management_subscription_active == true

  /** Unset in the account status counts as not active. */
  fun hasRestaurantSubscription(): Boolean =
    accountStatusResponse.restaurant_subscription_active == true
}
