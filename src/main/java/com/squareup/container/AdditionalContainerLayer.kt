package com.squareup.container

import com.squareup.container.layer.ContainerLayer

/**
 * A layer to be added before or after the current layers.
 */
sealed class AdditionalContainerLayer {
  /**
   * Each subtype carries one layer; only the subtype decides whether it goes before or after the
   * current layers.
   */
  abstract val containerLayer: ContainerLayer

  /**
   * Adds [containerLayer] before all other layers currently displayed.
   */
  data class Prepend(override val containerLayer: ContainerLayer) : AdditionalContainerLayer()

  /**
   * Adds [containerLayer] after all other layers currently displayed.
   */
  data class Append(override val containerLayer: ContainerLayer) : AdditionalContainerLayer()
}
