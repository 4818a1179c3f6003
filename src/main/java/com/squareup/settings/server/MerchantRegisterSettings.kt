package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** The merchant's register settings from the account status. */
class MerchantRegisterSettings(private val accountStatusResponse: AccountStatusResponse) {
  private val settings get() = accountStatusResponse.merchant_register_settings

  /** Whether the team works with roles and a team passcode; false when the status does not say. */
  fun useTeamPermissions(): Boolean = settings?.use_team_permissions == true

  /** The permission strings a guest session holds. */
  fun getGuestPermissions(): List<String> = settings?.guest_permissions.orEmpty()

  /** The role token of the team (guest) session, or null. */
  fun getTeamRoleToken(): String? = settings?.team_role_token

  /** The team passcode, or null when the team has none. */
  fun getTeamPasscode(): String? = settings?.team_passcode

  /** The legacy guest mode's expiration date (ISO 8601), or "" when the account has none. */
  fun getLegacyGuestModeExpiration(): String = settings?.legacy_guest_mode_expiration.orEmpty()
}
