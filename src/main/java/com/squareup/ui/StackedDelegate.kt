package com.squareup.ui

/**
 * Holds a stack of delegates over a [base] one: [get] returns the one registered last and not yet
 * unregistered, or [base] when none is left.
 */
class StackedDelegate<T : Any>(private val base: T) {
  private val delegates = ArrayList<T>()

  fun get(): T = delegates.lastOrNull() ?: base

  fun registerDelegate(delegate: T) {
    delegates.add(delegate)
  }

  fun unregisterDelegate(delegate: T) {
    delegates.remove(delegate)
  }
}
