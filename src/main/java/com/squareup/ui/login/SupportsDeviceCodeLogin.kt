package com.squareup.ui.login

/** Whether this app offers signing in with a device code. */
interface SupportsDeviceCodeLogin {
  val enabled: Boolean
}
