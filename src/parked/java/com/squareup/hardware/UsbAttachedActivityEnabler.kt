/*
 * Turns the UsbAttachedActivity component on when an activity resumes and off when it pauses, so
 * the component is enabled only between a resume and the next pause. The object hears these events
 * only while its Mortar scope is active, because it registers itself as a listener on entering the
 * scope and unregisters on exit.
 */
package com.squareup.hardware

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import com.squareup.ActivityListener
import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Enables [UsbAttachedActivity] while an activity is resumed and disables it again on pause.
 * The listener is registered while this object's scope is active.
 */
class UsbAttachedActivityEnabler @Inject constructor(
  private val application: Application,
  private val packageManager: PackageManager,
  private val activityListener: ActivityListener
) : Scoped, ActivityListener.ResumedPausedListener {
  override fun onResume() = toggleUsbAttachedActivity(true)

  override fun onPause() = toggleUsbAttachedActivity(false)

  private fun toggleUsbAttachedActivity(isEnabled: Boolean) {
    val newState =
      if (isEnabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
    // DONT_KILL_APP keeps the package manager from killing the running app when this component's
    // state changes.
    packageManager.setComponentEnabledSetting(
        ComponentName(application.packageName, UsbAttachedActivity::class.java.name), newState,
        PackageManager.DONT_KILL_APP
    )
  }

  override fun onEnterScope(scope: MortarScope?) = activityListener.registerResumedPausedListener(this)

  override fun onExitScope() = activityListener.unregisterResumedPausedListener(this)
}
