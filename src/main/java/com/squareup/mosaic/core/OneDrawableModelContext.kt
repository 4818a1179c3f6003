/*
 * Holds at most one DrawableModel: a second add throws, and reading model before any add also
 * throws.
 */
package com.squareup.mosaic.core

/**
 * An implementation of [DrawableModelContext] which only allow a single model.
 */
class OneDrawableModelContext : DrawableModelContext {
  private var _model: DrawableModel? = null
  val model: DrawableModel
    get() {
    return _model ?: throw IllegalArgumentException(
      "${OneDrawableModelContext::class.java.simpleName} not initialized"
    )
  }

  /**
   * Fails if a model has already been added, so the first model is never replaced.
   */
  override fun add(model: DrawableModel) {
    if (_model == null) {
      _model = model
    } else {
      throw IllegalArgumentException(
        "Cannot add a second drawable to a + ${OneDrawableModelContext::class.java.simpleName}"
      )
    }
  }
}
