/*
 * Applies a fixed TalkBack setting when its lifecycle stops. The injected Factory supplies the
 * shared AccessibilitySettings, and each create call chooses the state that will be applied.
 */
package com.squareup.securetouch.accessibility

import com.squareup.accessibility.AccessibilitySettings
import javax.inject.Inject
import shadow.com.squareup.workflow.LifecycleWorker

internal class RealRestoreAccessibilitySettingsLifecycleWorker(
  private val accessibilitySettings: AccessibilitySettings,
  private val setTalkBackEnabledOnStopped: Boolean
) : LifecycleWorker() {

  /**
   * Sets TalkBack to [setTalkBackEnabledOnStopped] when the worker is stopped.
   */
  override fun onStopped() {
    accessibilitySettings.setTalkBackEnabled(setTalkBackEnabledOnStopped)
  }

  class Factory @Inject constructor(
    private val accessibilitySettings: AccessibilitySettings
  ) : RestoreAccessibilitySettingsLifecycleWorker {
    /**
     * Returns a new worker on every call, with the flag fixed at creation, so the later stop
     * applies whatever was passed here.
     */
    override fun create(setTalkBackEnabledOnStopped: Boolean) = RealRestoreAccessibilitySettingsLifecycleWorker(
        accessibilitySettings, setTalkBackEnabledOnStopped
    )
  }
}
