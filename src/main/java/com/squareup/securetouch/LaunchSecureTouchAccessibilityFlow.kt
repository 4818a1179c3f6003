/*
 * Secure-touch state whose one field records whether the flow was launched from the dialog.
 */
package com.squareup.securetouch

internal data class LaunchSecureTouchAccessibilityFlow(
  val launchedFromDialog: Boolean
) : SecureTouchState()
