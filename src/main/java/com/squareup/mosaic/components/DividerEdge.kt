/*
 * Stores a set of edges as bit flags in one Int, one bit per edge. plus is union, minus clears
 * bits, and contains tests for a subset.
 */
package com.squareup.mosaic.components

/**
 * Defines which edges of an item a divider is drawn on.
 */
@JvmInline
value class DividerEdge(val value: Int) {
  operator fun plus(other: DividerEdge) = DividerEdge(value or other.value)
  /**
   * Example: ALL minus LEFT is 15 and not 1, which gives 14, meaning TOP, RIGHT and BOTTOM.
   */
  operator fun minus(other: DividerEdge) = DividerEdge(value and other.value.inv())
  fun intersect(other: DividerEdge) = DividerEdge(value and other.value)
  fun complement() = ALL.minus(this)
  /**
   * NONE is contained in every value, since 0 intersected with anything stays 0.
   */
  operator fun contains(other: DividerEdge) = intersect(other).value == other.value

  companion object {
    val NONE = DividerEdge(0)
    val LEFT = DividerEdge(1 shl 0)
    val TOP = DividerEdge(1 shl 1)
    val RIGHT = DividerEdge(1 shl 2)
    val BOTTOM = DividerEdge(1 shl 3)
    /**
     * 1 or 2 or 4 or 8 gives 15.
     */
    val ALL = LEFT + TOP + RIGHT + BOTTOM
  }
}
