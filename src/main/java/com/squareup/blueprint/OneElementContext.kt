package com.squareup.blueprint

/**
 * Block cannot have multiple children.
 * This class is used as a temporary context to accept only one element in a block.
 * */
class OneElementContext<C : UpdateContext, P>(val paramsFactory: () -> P) :
    BlueprintContext<C, P> {

  private var elementOrNull: Block<C, P>? = null

  /**
   * Reading this before any add throws IllegalArgumentException.
   */
  val element: Block<C, P>
    get() = requireNotNull(elementOrNull) { "Element was not created." }

  override fun createParams(): P = paramsFactory.invoke()

  override fun add(element: Block<C, P>) {
    // A second add fails instead of replacing the first element.
    require(elementOrNull == null) { "Cannot assign two elements." }
    elementOrNull = element
  }
}
