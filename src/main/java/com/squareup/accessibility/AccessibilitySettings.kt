package com.squareup.accessibility

import android.app.Application
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import com.squareup.util.rx2.startWithLazy
import io.reactivex.Observable
import javax.inject.Inject

class AccessibilitySettings @Inject constructor(
  private val application: Application,
  internal val accessibilityManager: AccessibilityManager
) {

  /**
   * The first value is the TalkBack check made at subscribe time. Later values come from the
   * accessibility manager and report whether accessibility as a whole is on, not TalkBack alone.
   */
  val talkBackState: Observable<Boolean> =
    Observable.create<Boolean>(TalkBackStateSubscriber(this))
        .startWithLazy { isTalkBackEnabled }

  /**
   * Checks if google's TalkBack accessibility service is enabled
   */
  val isTalkBackEnabled: Boolean
    get() {
      val service =
        Settings.Secure.getString(
            application.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
      // Exact match on the whole setting: a null setting, or TalkBack listed with any other
      // service, reads as false.
      return service == GOOGLE_TALKBACK_SERVICE
    }

  /**
   *
   * When enabled is true will enable TalkBack
   * When enabled is false will disable TalkBack.
   */
  fun setTalkBackEnabled(enabled: Boolean) {
    // Overwrites the whole service list, so enabling drops other enabled services and disabling
    // clears them all.
    Settings.Secure.putString(
        application.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        if (enabled) GOOGLE_TALKBACK_SERVICE else null
    )

    // Keeps the global accessibility flag in step with the new list.
    updateAccessibilityState()
  }

  /**
   * Checks whether or not magnification is enabled
   *
   * @return true if magnification is enabled
   */
  val isMagnificationEnabled: Boolean
    get() {
      val enabled =
        Settings.Secure.getInt(application.contentResolver, ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0)
      // A missing setting defaults to 0 and reads as disabled.
      return enabled > 0
    }

  /**
   * Sets magnification enabled or disabled.
   *
   * @param enabled true will enable magnification
   * false will disable magnification
   */
  fun setMagnificationEnabled(enabled: Boolean) {
    Settings.Secure.putInt(application.contentResolver, ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, if (enabled) 1 else 0)
    updateAccessibilityState()
  }

  /**
   * @return true if any accessibility service is enabled
   */
  private val isAccessibilityEnabled: Boolean
    get() {
      val enabled =
        Settings.Secure.getInt(application.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0)
      return enabled > 0
    }

  /**
   * Sets whether or not any accessibility service is enabled
   *
   * @param enabled true if any accessibility service is enabled
   */
  private fun setAccessibilityEnabled(enabled: Boolean) {
    Settings.Secure.putInt(
        application.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED,
        if (enabled) 1 else 0
    )
  }

  private fun updateAccessibilityState() {
    // The global flag stays on while either TalkBack or magnification is on.
    setAccessibilityEnabled(isTalkBackEnabled || isMagnificationEnabled)
  }

  companion object {
    private const val ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED = "accessibility_display_magnification_enabled"
    private const val GOOGLE_TALKBACK_SERVICE =
      "com.android.talkback/com.google.android.marvin.talkback.TalkBackService"
  }
}
