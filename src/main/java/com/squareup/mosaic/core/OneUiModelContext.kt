package com.squareup.mosaic.core

/**
 * An implementation of [UiModelContext] which only allow a single model.
 */
class OneUiModelContext<P>(
  private val paramsFactory: () -> P
) : UiModelContext<P> {
  lateinit var model: UiModel<P>
    private set

  override fun createParams(): P = paramsFactory.invoke()

  /**
   * Each add overwrites the previous one, so the last model wins.
   */
  override fun add(model: UiModel<P>) {
    this.model = model
  }
}
