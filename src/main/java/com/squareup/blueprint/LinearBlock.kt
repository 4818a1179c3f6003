/*
 * Base for blocks that keep an ordered list of child blocks, each carrying Params with extend,
 * definesSize and spacing. Children arrive through add, which stamps the pending value from
 * spacing() onto the child and then resets it to zero, so a spacing call affects only the next
 * added element. extend hands a nested builder a context whose createParams marks every child it
 * creates as extended.
 */
package com.squareup.blueprint

import com.squareup.resources.DimenModel
import com.squareup.resources.dp

abstract class LinearBlock<C : UpdateContext, P> : Block<C, P>(),
    BlueprintContext<C, LinearBlock.Params> {

  /**
   * Layouts match only when the base check passes, both child counts agree, and each pair of
   * children at the same index also matches.
   */
  override fun isSameLayoutAs(block: Block<*, *>): Boolean {
    val sameLayout = super.isSameLayoutAs(block)
    if (sameLayout && elements.size == (block as LinearBlock<*, *>).elements.size) {
      for ((child1, child2) in elements.asSequence().zip(block.elements.asSequence())) {
        if (child1.isSameLayoutAs(child2).not()) {
          return false
        }
      }
      return true
    }
    return false
  }

  protected abstract val elements: MutableList<Block<C, Params>>

  data class Params(

      /**
       * Boolean to specify that this element should be extended.
       */
      var extend: Boolean = false,

      /**
       * Boolean to specify that this element defines the size of the block.
       */
      var definesSize: Boolean = false,

      internal var spacing: DimenModel = 0.dp
  )

  private var currentSpacing: DimenModel = 0.dp

  fun spacing(value: DimenModel) {
    currentSpacing = value
  }

  override fun createParams() = Params()

  override fun add(element: Block<C, Params>) {
    element.params.spacing = currentSpacing
    elements.add(element)
    currentSpacing = 0.dp
  }

  fun extend(block: BlueprintContext<C, Params>.() -> Unit) {
    val context = object : BlueprintContext<C, Params> {
      override fun add(element: Block<C, Params>) {
        this@LinearBlock.add(element)
      }

      override fun createParams(): Params {
        return this@LinearBlock.createParams().apply { extend = true }
      }
    }
    block.invoke(context)
  }
}
