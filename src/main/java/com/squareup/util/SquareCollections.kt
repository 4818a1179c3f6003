package com.squareup.util

object SquareCollections {
  /** The list, or an empty one for null. */
  @JvmStatic
  fun <T> emptyIfNull(list: List<T>?): List<T> = list ?: emptyList()

  @JvmStatic
  fun <T> asSet(vararg items: T): Set<T> = linkedSetOf(*items)

  /** The items, in their order, as a list no caller can change. */
  @JvmStatic
  fun <T> unmodifiableList(vararg items: T): List<T> =
    java.util.Collections.unmodifiableList(items.toList())

  /** True when the collection is null or has no elements. */
  @JvmStatic
  fun isNullOrEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

  /** True when the two sets have at least one element in common. */
  @JvmStatic
  fun <T> setsIntersect(a: Set<T>, b: Set<T>): Boolean = a.any { it in b }

  /** Tells whether an item belongs to a class. */
  fun interface Classifier<C, I> {
    fun classContains(itemClass: C, item: I): Boolean
  }

  /**
   * Each class with the items it contains, in the classes' order; an item may be in several
   * classes, and a class with no items is left out (callers print one ticket for each entry).
   */
  @JvmStatic
  fun <C, I> classify(
    classes: Collection<C>,
    items: List<I>,
    classifier: Classifier<C, I>
  ): Map<C, List<I>> {
    val result = LinkedHashMap<C, List<I>>()
    for (itemClass in classes) {
      val contained = items.filter { classifier.classContains(itemClass, it) }
      if (contained.isNotEmpty()) result[itemClass] = contained
    }
    return result
  }
}
