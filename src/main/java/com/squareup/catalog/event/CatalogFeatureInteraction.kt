package com.squareup.catalog.event

import com.squareup.eventstream.v2.AppEvent

/**
 * The eventstream v2 record of a catalog [CatalogFeature] used on an object: the feature's
 * eventValue, the object's token, and an optional id, details and source.
 */
class CatalogFeatureInteraction private constructor(
  private val catalog_feature_interaction_feature: String,
  private val catalog_feature_interaction_token: String?,
  private val catalog_feature_interaction_id: Int?,
  private val catalog_feature_interaction_details: String?,
  private val catalog_feature_interaction_source: String?
) : AppEvent("catalog_feature_interaction") {

  class Builder(private val feature: CatalogFeature) {
    private var token: String? = null
    private var id: Int? = null
    private var details: String? = null
    private var source: String? = null

    fun token(token: String?) = apply { this.token = token }

    fun id(id: Int?) = apply { this.id = id }

    fun details(details: String?) = apply { this.details = details }

    fun source(source: String) = apply { this.source = source }

    fun build() = CatalogFeatureInteraction(feature.eventValue, token, id, details, source)
  }
}
