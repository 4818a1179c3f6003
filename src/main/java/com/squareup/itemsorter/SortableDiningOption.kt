package com.squareup.itemsorter

import com.squareup.util.ComparisonChain

/**
 * Orders dining options by ordinal, then name, then id.
 */
abstract class SortableDiningOption : Comparable<SortableDiningOption> {
  abstract val ordinal: Int
  abstract val name: String
  abstract val id: String

  /**
   * Options compare equal only when ordinal, name and id all match.
   */
  override fun compareTo(other: SortableDiningOption) = ComparisonChain.start()
      .compare(ordinal, other.ordinal)
      .compare(name, other.name)
      .compare(id, other.id)
      .result()
}
