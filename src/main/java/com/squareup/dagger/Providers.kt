package com.squareup.dagger

import javax.inject.Provider
import kotlin.reflect.KProperty

/**
 * Makes [Provider] work as a Kotlin property delegate automatically.
 */
operator fun <T> Provider<T>.getValue(
  thisRef: Any?,
  property: KProperty<*>
): T = get()
