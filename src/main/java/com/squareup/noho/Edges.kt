package com.squareup.noho

/**
 * Edge flags of [NohoEdgeDecoration] and [EdgePainter]: bits 1 left, 2 top, 4 right, 8 bottom.
 */
object Edges {
  /** True when [flags] has every bit of [edge]. */
  @JvmStatic
  fun hasEdge(
    flags: Int,
    edge: Int
  ): Boolean = flags and edge == edge

  /** [flags] without the bits of [edge]. */
  @JvmStatic
  fun removeEdge(
    flags: Int,
    edge: Int
  ): Int = flags and edge.inv()
}
