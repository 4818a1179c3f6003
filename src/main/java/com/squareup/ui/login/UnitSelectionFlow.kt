/*
 * Signals unit selection to pause, or to go with an optional resume state.
 */
package com.squareup.ui.login

sealed class UnitSelectionFlow {
  object Pause: UnitSelectionFlow()

  data class Go(val resumeState: AuthenticatorState? = null) :  UnitSelectionFlow()
}
