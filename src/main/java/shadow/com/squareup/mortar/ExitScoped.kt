/*
 * Wraps a Runnable as a Scoped that runs it on scope exit; entering does nothing.
 */
package shadow.com.squareup.mortar

import shadow.mortar.MortarScope
import shadow.mortar.Scoped

internal class ExitScoped(private val onExit: Runnable) : Scoped {
  override fun onEnterScope(scope: MortarScope) {

  }

  override fun onExitScope() {
    onExit.run()
  }
}
