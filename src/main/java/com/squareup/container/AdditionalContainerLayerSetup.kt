package com.squareup.container

import com.squareup.container.layer.ContainerLayer
import shadow.flow.Traversal
import shadow.flow.path.PathContextFactory

/**
 * Provides additional [ContainerLayer]s to set up, and a redirect for them.
 */
interface AdditionalContainerLayerSetup {
  /**
   * Given the current [ContainerLayer]s, returns additional [ContainerLayer]s to setup.
   */
  fun additionalLayersToSetup(
    currentLayers: List<ContainerLayer>,
    contextFactory: PathContextFactory
  ): List<AdditionalContainerLayer>

  /**
   * A null result means no redirect is needed; [None] always returns null.
   */
  fun redirectForAdditionalLayers(traversal: Traversal): RedirectStep.Result?

  /**
   * Sets up no additional layers and never redirects.
   */
  object None : AdditionalContainerLayerSetup {
    // An empty list adds no layers before or after the current ones.
    override fun additionalLayersToSetup(
      currentLayers: List<ContainerLayer>,
      contextFactory: PathContextFactory
    ): List<AdditionalContainerLayer> = listOf()

    override fun redirectForAdditionalLayers(traversal: Traversal): RedirectStep.Result? = null
  }
}
