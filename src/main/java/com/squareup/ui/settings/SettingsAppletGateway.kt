package com.squareup.ui.settings

import javax.inject.Inject

/**
 * Entry to the Settings Applet; NoSettingsAppletGateway serves devices that have none.
 */
interface SettingsAppletGateway {
  class NoSettingsAppletGateway @Inject constructor() : SettingsAppletGateway
}
