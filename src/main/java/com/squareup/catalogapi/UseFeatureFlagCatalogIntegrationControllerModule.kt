/*
 * Binds UseFeatureFlagCatalogIntegrationController as the implementation of
 * CatalogIntegrationController, so injecting the interface yields the feature-flag-backed
 * controller.
 */
package com.squareup.catalogapi

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class UseFeatureFlagCatalogIntegrationControllerModule {
  @Binds
  @PublishedApi
  internal abstract fun provideCatalogIntegrationController(
    catalogIntegrationController: UseFeatureFlagCatalogIntegrationController
  ): CatalogIntegrationController
}
