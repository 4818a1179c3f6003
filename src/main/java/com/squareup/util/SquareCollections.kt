package com.squareup.util

object SquareCollections {
  @JvmStatic
  fun <T> asSet(vararg items: T): Set<T> = linkedSetOf(*items)

  /** True when the collection is null or has no elements. */
  @JvmStatic
  fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
