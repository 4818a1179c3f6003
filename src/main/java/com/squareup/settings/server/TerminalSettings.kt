/*
 * Reports whether terminal connected mode is enabled, treating missing preferences or an unset
 * flag as false.
 */
package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

class TerminalSettings(private val accountStatusResponse: AccountStatusResponse) {

  val terminalApiSettingEnabled: Boolean
    get() = accountStatusResponse.preferences?.terminal_connected_mode_enabled == true
}
