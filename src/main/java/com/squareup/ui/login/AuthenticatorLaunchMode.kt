package com.squareup.ui.login

/**
 * The mode defines the order of the screens and the behavior
 * of the authenticator. Pick a specific one depending on entry point for the authenticator.
 */
sealed class AuthenticatorLaunchMode {
  /**
   * The default behaviour for the authenticator.
   */
  data class Start(val asLandingScreen: Boolean = false) : AuthenticatorLaunchMode()

  /**
   * Allows entry of a user code only.
   */
  object DeviceCodeEntry : AuthenticatorLaunchMode()

  /**
   * Allows authentication of the user specified by the device code
   */
  data class ProvidedDeviceCodeAuthOnly(val deviceCode: SecretString) : AuthenticatorLaunchMode()
}
