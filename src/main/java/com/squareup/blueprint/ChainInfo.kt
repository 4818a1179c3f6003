/*
 * Collects, in order, the view ids and margins that form one chain; add keeps both lists the same
 * length, so position x means the same view in each.
 */
package com.squareup.blueprint

class ChainInfo {
  private val ids = mutableListOf<Int>()
  private val margins = mutableListOf<Int>()

  val size get() = ids.size

  fun add(id: Int, margin: Int) {
    ids.add(id)
    margins.add(margin)
  }

  fun idAt(position: Int) = ids[position]
  /**
   * firstId and lastId throw NoSuchElementException when nothing was added.
   */
  fun firstId(): Int = ids.first()
  fun lastId(): Int = ids.last()

  fun marginAt(position: Int) = margins[position]
  fun ids(): IntArray = ids.toIntArray()

  fun forEachIndexed(block: (Int, Int, Int) -> Unit) {
    for (x in 0 until size) {
      block(x, idAt(x), marginAt(x))
    }
  }

  override fun toString() = "${javaClass.simpleName}(ids=${ids}, margins=$margins)"
}
