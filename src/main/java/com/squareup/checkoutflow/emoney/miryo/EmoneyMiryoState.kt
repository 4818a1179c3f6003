/*
 * The miryo flow's four states: Unresolved and WaitingForTap carry a dialog flag, and the other
 * two are singletons.
 */
package com.squareup.checkoutflow.emoney.miryo

sealed class EmoneyMiryoState {
  data class Unresolved(val showDialog: Boolean = false, val isFirstMiryo: Boolean = false) :
    EmoneyMiryoState()

  object CheckingBalance : EmoneyMiryoState()
  data class WaitingForTap(val showDialog: Boolean) : EmoneyMiryoState()
  object CheckingResult : EmoneyMiryoState()
}
