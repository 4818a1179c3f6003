/*
 * Answers catalog integration questions from one server feature flag: both the partially
 * rolled-out check and the new-feature check return the state of
 * ENABLE_SERVICES_CATALOG_INTEGRATION, while hasExtraServiceOptions is fixed at false.
 */
package com.squareup.catalogapi

import com.squareup.settings.server.Features
import javax.inject.Inject

class UseFeatureFlagCatalogIntegrationController @Inject constructor(
  private val features: Features
) : CatalogIntegrationController {
  override fun shouldShowPartiallyRolledOutFeature(): Boolean {
    return features.isEnabled(Features.Feature.ENABLE_SERVICES_CATALOG_INTEGRATION)
  }

  override fun shouldShowNewFeature(): Boolean {
    return features.isEnabled(Features.Feature.ENABLE_SERVICES_CATALOG_INTEGRATION)
  }

  override fun hasExtraServiceOptions(): Boolean = false
}
