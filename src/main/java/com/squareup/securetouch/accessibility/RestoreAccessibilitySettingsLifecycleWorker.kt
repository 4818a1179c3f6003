/*
 * Builds a lifecycle worker from a TalkBack-on-stop flag.
 */
package com.squareup.securetouch.accessibility

import shadow.com.squareup.workflow.LifecycleWorker

interface RestoreAccessibilitySettingsLifecycleWorker {
  fun create(setTalkBackEnabledOnStopped: Boolean): LifecycleWorker
}
