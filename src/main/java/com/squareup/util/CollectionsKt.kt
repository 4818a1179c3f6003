/*
 * Small extension helpers for lists, maps and char-sequence iterables, mostly returning empty,
 * null or read-only results.
 */
@file:JvmName("CollectionsKt")

package com.squareup.util

import java.util.Collections

fun <T> List<List<T>>.lastOrEmpty() = if (isEmpty()) emptyList() else last()

fun <T> List<T>.firstOrNull(
  startingIndex: Int,
  predicate: (T) -> Boolean
): T? {
  // Builds a list of every item from startingIndex to the end before testing. A startingIndex at
  // or past size yields null.
  return (startingIndex until size)
    .map { this[it] }
    .firstOrNull(predicate)
}

fun <T: Any> List<T>?.nullIfEmpty(): List<T>? = this.takeIf { it?.isNotEmpty() == true }

/**
 * Wraps rather than copies, so later changes to the source list still show through.
 */
fun <T : Any> List<T>.toReadOnly(): List<T> = Collections.unmodifiableList(this)

fun <K : Any, V : Any> Map<K, V>.toReadOnly(): Map<K, V> =
  Collections.unmodifiableMap(this)

fun Iterable<CharSequence?>.filterNotNullOrBlank(): List<CharSequence> =
  filter { !it.isNullOrBlank() }.filterNotNull()
