package com.squareup.util

object SquareCollections {
  @JvmStatic
  fun <T> asSet(vararg items: T): Set<T> = linkedSetOf(*items)

  /** True when the collection is null or has no elements. */
  @JvmStatic
  fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

  /** True when the two sets have at least one element in common. */
  @JvmStatic
  fun <T> setsIntersect(a: Set<T>, b: Set<T>): Boolean = a.any { it in b }
}
