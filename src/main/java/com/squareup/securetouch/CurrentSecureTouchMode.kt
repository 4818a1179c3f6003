/*
 * Holds the secure touch mode for the logged-in scope. It starts as RegularMode, and onExitScope
 * sets it back to RegularMode when the scope ends.
 */
package com.squareup.securetouch

import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

@SingleIn(LoggedInScope::class)
class CurrentSecureTouchMode @Inject constructor() : Scoped {
 var secureTouchMode: SecureTouchMode = SecureTouchMode.RegularMode

  override fun onEnterScope(scope: MortarScope) {
  }

  override fun onExitScope() {
    secureTouchMode = SecureTouchMode.RegularMode
  }
}
