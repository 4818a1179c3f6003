package shadow.com.squareup.mortar

import io.reactivex.disposables.Disposable
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Disposes this disposable when the given [MortarScope] exits. If the scope is already
 * destroyed, this call will immediately dispose the subscription.
 */
fun Disposable.disposeOnExit(scope: MortarScope) {
  // A destroyed scope gets no registration; the disposable is disposed at once so it never
  // outlives the scope.
  if (scope.isDestroyed) {
    this.dispose()
    return
  }

  scope.register(object : Scoped {
    override fun onEnterScope(scope: MortarScope) {

    }

    override fun onExitScope() {
      this@disposeOnExit.dispose()
    }
  })
}
