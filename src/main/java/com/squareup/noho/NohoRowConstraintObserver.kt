/*
 * Delegated property that calls invalidateConstraints on row after every assignment, even when the
 * new value equals the old one.
 */
package com.squareup.noho

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/** An observer that triggers [NohoRow.invalidateConstraints]. */
internal class NohoRowConstraintObserver<T>(
  private val initialValue: T,
  value: T,
  private val row: NohoRow
) : ObservableProperty<T>(value) {

  override fun afterChange(
    property: KProperty<*>,
    oldValue: T,
    newValue: T
  ) {
    row.invalidateConstraints()
  }
}
