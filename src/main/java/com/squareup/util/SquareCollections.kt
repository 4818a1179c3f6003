package com.squareup.util

object SquareCollections {
  @JvmStatic
  fun <T> asSet(vararg items: T): Set<T> = linkedSetOf(*items)
}
