package com.squareup.dagger

import dagger.Lazy
import kotlin.reflect.KProperty

/**
 * Makes [Lazy] work as a Kotlin property delegate automatically.
 */
operator fun <T> Lazy<T>.getValue(
  thisRef: Any?,
  property: KProperty<*>
): T = get()
