/*
 * Delegates for `by` properties: one keeps a value that can be assigned while it is still null,
 * and two forward reads, or reads and writes, to another bound property so one name aliases it.
 */
package com.squareup.util

import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0

/** Null until set; setting it a second time throws. */
class WriteOncePropertyDelegate<T : Any> : ReadWriteProperty<Any, T?> {
  private var value: T? = null

  override fun getValue(thisRef: Any, property: KProperty<*>): T? = value

  override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
    // Only a stored non-null value blocks a write, so null can be assigned repeatedly before a
    // real value; the error names the property.
    check(this.value == null) { "${property.name} can only be set once." }
    this.value = value
  }
}

/** Reads through to [delegate]. */
class AliasedPropertyDelegate<T>(private val delegate: KProperty0<T>) : ReadOnlyProperty<Any, T> {
  override fun getValue(thisRef: Any, property: KProperty<*>): T = delegate.get()
}

/** Reads and writes through to [delegate]. */
class AliasedMutablePropertyDelegate<T>(private val delegate: KMutableProperty0<T>) : ReadWriteProperty<Any, T> {
  override fun getValue(thisRef: Any, property: KProperty<*>): T = delegate.get()

  override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = delegate.set(value)
}
