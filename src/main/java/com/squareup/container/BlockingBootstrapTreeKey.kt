package com.squareup.container

import shadow.mortar.MortarScope

/**
 * A key that lets you register bootstrap services.
 *
 * The key registers its services once, then is popped off the back stack
 * and replaced by [WaitForBootstrap]. It must not remain in the back stack.
 */
abstract class BlockingBootstrapTreeKey : ContainerTreeKey(), RegistersInScope, MaybePersistent {
  final override var isPersistent = false
    private set

  /**
   * The scope is destroyed right after doRegister, so it does not outlive registration.
   */
  override fun register(scope: MortarScope) {
    doRegister(scope)
    scope.destroy()
  }

  abstract fun doRegister(scope: MortarScope)
}
