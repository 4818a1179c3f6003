/*
 * Hands objects to LeakCanary's watcher once their Mortar scope exits. addService must run on a
 * scope's builder before watchForLeaks, which fetches that instance and registers the exit
 * callback.
 */
package com.squareup.leakcanary

import shadow.leakcanary.AppWatcher
import shadow.leakcanary.ObjectWatcher
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

class ScopedObjectWatcher private constructor(
  private val objectWatcher: ObjectWatcher
) {

  fun watch(
    scope: MortarScope,
    ref: Any
  ) {
    scope.register(object : Scoped {
      override fun onEnterScope(scope: MortarScope) {
      }

      override fun onExitScope() {
        // Once the scope has exited, ref should be unreachable, so it is watched here, labelled
        // with its class and the scope's name.
        objectWatcher.watch(ref, "${ref.javaClass.name} in ${scope.name}")
      }

    })
  }

  companion object {

    private val SERVICE_NAME = ScopedObjectWatcher::class.java.name

    @JvmStatic
    fun addService(builder: MortarScope.Builder) {
      val watcher = ScopedObjectWatcher(AppWatcher.objectWatcher)
      builder.withService(SERVICE_NAME, watcher)
    }

    @JvmStatic
    fun watchForLeaks(
      scope: MortarScope,
      ref: Any
    ) {
      (scope.getService(SERVICE_NAME) as ScopedObjectWatcher).watch(scope, ref)
    }
  }
}
