@file:JvmName("MortarScopes")

package shadow.com.squareup.mortar

import android.view.View
import com.squareup.util.activity
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import shadow.timber.log.Timber

fun MortarScope.disposeOnExit(disposable: Disposable) {
  disposable.disposeOnExit(this)
}

/**
 * Returns a [Completable] that will complete
 * when this scope is destroyed
 */
fun MortarScope.completeOnExit(): Completable {
  // Fails with IllegalArgumentException if the scope is already destroyed when the Completable is
  // built.
  require(!isDestroyed) { "Scope $name is destroyed" }

  return Completable.create { emitter ->
    if (isDestroyed) {
      emitter.onComplete()
      return@create
    }

    register(object : Scoped {
      override fun onEnterScope(scope: MortarScope) {

      }

      override fun onExitScope() {
        emitter.onComplete()
      }
    })
  }
}

/**
 * Returns the currently active Activity scope.
 */
val View.activityScope: MortarScope
  get() = MortarScope.getScope(activity)

/**
 * Creates a Scoped binding that implements [Scoped.onExitScope] with
 * the given runnable.
 */
fun onExit(runnable: Runnable): Scoped {
  return ExitScoped(runnable)
}

fun MortarScope.maybeRegister(scoped: Scoped) {
  // An IllegalStateException from register is only logged as a warning, never rethrown.
  try {
    register(scoped)
  } catch (e: IllegalStateException) {
    Timber.w(
        "Not registering ${scoped.javaClass.simpleName} in $name " +
            "because it's already registered within a parent scope."
    )
  }

}
