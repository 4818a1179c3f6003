/*
 * Collects added models and creates the params a new model starts with.
 */
package com.squareup.mosaic.core

@MosaicDslMarker
public interface UiModelContext<P> {
  public fun add(model: UiModel<P>)

  public fun createParams(): P
}
