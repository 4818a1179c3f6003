package com.squareup.permissions.ui

import com.squareup.container.ContainerTreeKey
import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Screens that need an employee lock screen go through this interface.
 */
interface LockScreenMonitor : Scoped {
  fun getEmployeeLockScreenKey(): ContainerTreeKey

  fun goToEmployeeLockScreen()

  /**
   * Returns `true` if an employee manager lock screen was shown as a result of this call.
   */
  fun showLockScreen(): Boolean

  /**
   * Implementation for builds without employee management.
   */
  class NoLockScreenMonitor @Inject constructor() : LockScreenMonitor {
    /**
     * Always false: this build never shows an employee lock screen.
     */
    override fun showLockScreen(): Boolean = false

    /**
     * Throws on read, so callers must not ask for the key when this implementation is bound.
     */
    override fun getEmployeeLockScreenKey(): ContainerTreeKey =
      throw UnsupportedOperationException("Employee management not supported by this build.")

    override fun goToEmployeeLockScreen() {
      throw UnsupportedOperationException("Employee management not supported by this build.")
    }

    override fun onEnterScope(scope: MortarScope) {}

    override fun onExitScope() {
    }
  }
}
