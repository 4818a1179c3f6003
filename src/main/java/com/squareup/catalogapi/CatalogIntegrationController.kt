package com.squareup.catalogapi

/** Which catalog features (services and their options) this account is shown. */
interface CatalogIntegrationController {
  fun shouldShowPartiallyRolledOutFeature(): Boolean

  fun shouldShowNewFeature(): Boolean

  fun hasExtraServiceOptions(): Boolean
}
