package com.squareup.secure

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import com.squareup.container.ContainerTreeKey
import com.squareup.dagger.SingleInMainActivity
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import com.squareup.ui.main.PosContainer
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import shadow.mortar.Presenter
import shadow.mortar.bundler.BundleService
import shadow.timber.log.Timber
import javax.inject.Inject

/**
 * FLAG_SECURE managing scope manager
 *
 * Maintains a set of sessions and screens that have enabled FLAG_SECURE.
 * When either set is not empty FLAG_SECURE will be set, otherwise it will be cleared.
 */
@SingleInMainActivity
class SecureScopeManager @Inject constructor(
  private val posContainer: PosContainer
) : Presenter<Activity>() {

  /**
   * Null means the window flag state is unknown, so the next update always adds or clears it.
   */
  private var isSecure: Boolean? = null
  private val secureSessions = mutableSetOf<String>()
  private val secureScreens = mutableSetOf<String>()

  /** @see Presenter.extractBundleService */
  override fun extractBundleService(view: Activity?): BundleService =
    BundleService.getBundleService(view)

  /** @see Presenter.onLoad */
  override fun onLoad(savedInstanceState: Bundle?) {
    super.onLoad(savedInstanceState)

    if (savedInstanceState != null) {
      // Restored keys are merged into any keys already held, not swapped in.
      savedInstanceState.getStringArray(SESSIONS)?.let(secureSessions::addAll)
      savedInstanceState.getStringArray(SCREENS)?.let(secureScreens::addAll)
    }

    /* Reset so that the flag is explicitly set or cleared again */
    isSecure = null

    updateFlagSecure()
  }

  /** @see Presenter.onSave */
  override fun onSave(outState: Bundle) {
    super.onSave(outState)

    // Both sets are saved so the flag can be reapplied when the activity is recreated.
    outState.putStringArray(SESSIONS, secureSessions.toTypedArray())
    outState.putStringArray(SCREENS, secureScreens.toTypedArray())
  }

  /** @see Presenter.onEnterScope */
  override fun onEnterScope(scope: MortarScope) {
    super.onEnterScope(scope)

    posContainer.traversalByVisibleScreens()
      .subscribe(::onScreensChanged)
      .disposeOnExit(scope)
  }

  /**
   * Enter a secure session keyed by the supplied key
   */
  fun enterSecureSession(key: String) {
    AndroidMainThreadEnforcer.checkMainThread()
    // Keys form a set: entering the same key twice needs only one leave to drop it.
    secureSessions.add(key)
    updateFlagSecure()
  }

  /**
   * Leave a secure session that matches the supplied key
   */
  fun leaveSecureSession(key: String) {
    AndroidMainThreadEnforcer.checkMainThread()
    secureSessions.remove(key)
    updateFlagSecure()
  }

  /**
   * Observes the visible screens in the view traversal and sets/clears flag secure
   */
  private fun onScreensChanged(topScreens: Collection<ContainerTreeKey>) {
    // Rebuilt on every traversal. Only visible FlagSecure screens with isSecure set count, keyed
    // by name, so screens sharing a name count once.
    secureScreens.clear()
    secureScreens.addAll(topScreens.filter { it is FlagSecure && it.isSecure }.map { it.name })
    updateFlagSecure()
  }

  private fun updateFlagSecure() {
    // Secure while either set has at least one key.
    val secure = !(secureSessions.isEmpty() && secureScreens.isEmpty())

    // Only when we need set or clear should we actually manipulate the flags.
    if (isSecure != secure && hasView()) {
      // Updated only while a view exists, so a change made with no view is applied at the next
      // onLoad.
      isSecure = secure
      if (secure) {
        Timber.d("Setting FLAG_SECURE [ON]")
        view.window.addFlags(FLAG_SECURE)
      } else {
        Timber.d("Setting FLAG_SECURE [OFF]")
        view.window.clearFlags(FLAG_SECURE)
      }
    }
  }

  companion object {
    private const val SESSIONS = "secure_sessions"
    private const val SCREENS = "secure_screens"
  }
}
