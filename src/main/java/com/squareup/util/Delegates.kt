/*
 * Factory functions for property delegates. observable wraps Delegates.observable so that the
 * callback ignores the property and its old and new values.
 */
package com.squareup.util

import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty0

fun <T : Any> writeOnce(): ReadWriteProperty<Any, T?> = WriteOncePropertyDelegate()

fun <T : Any> observable(
  initialValue: T,
  onChange: () -> Unit
) = Delegates.observable(initialValue) { _, _, _ -> onChange() }

/**
 * These overloads choose a read-only or read-write delegate depending on whether the passed
 * property reference is mutable.
 */
fun <T> alias(delegate: KProperty0<T>): ReadOnlyProperty<Any, T> = AliasedPropertyDelegate(delegate)
fun <T> alias(delegate: KMutableProperty0<T>): ReadWriteProperty<Any, T> = AliasedMutablePropertyDelegate(delegate)
