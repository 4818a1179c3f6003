/*
 * Backs a ComponentBuilder property with one entry of its builder's properties map. The entry is
 * keyed by the explicit key or, when that key is null, by the Kotlin property's own name.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.PropertyMapEntry
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PropertyEntryDelegate<T>(
  private val key: String?,
  private val getter: PropertyMapEntry.() -> T,
  private val setter: PropertyMapEntry.Builder.(T) -> Unit
) : ReadWriteProperty<ComponentBuilder, T> {
  /**
   * A missing key reads through EMPTY_PROPERTY, so the getter always gets an entry, one with no
   * fields set.
   */
  override fun getValue(
    thisRef: ComponentBuilder,
    property: KProperty<*>
  ): T = getter(thisRef.builder.properties[key ?: property.name] ?: EMPTY_PROPERTY)

  override fun setValue(
    thisRef: ComponentBuilder,
    property: KProperty<*>,
    value: T
  ) {
    // Each write replaces the whole entry with a new one that holds only this value.
    thisRef.builder.properties.put(
        key ?: property.name,
        PropertyMapEntry.Builder().also { setter(it, value) }.build()
    )
  }

  companion object {
    private val EMPTY_PROPERTY = PropertyMapEntry.Builder().build()
  }
}
