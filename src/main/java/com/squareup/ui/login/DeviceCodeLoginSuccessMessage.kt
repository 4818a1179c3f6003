package com.squareup.ui.login

/**
 * Reports a Device Code Login call succeeded.
 */
private object DeviceCodeLoginSuccessMessage : () -> String {
  /**
   * Fixed log text for a successful device code login; takes no input.
   */
  override fun invoke(): String {
    return "deviceCodeLogin: success"
  }
}
