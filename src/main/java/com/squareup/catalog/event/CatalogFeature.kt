/*
 * Names each catalog action that can be reported to analytics, and each constant carries the
 * display string sent as the event value. Both log overloads send two events per call: first a
 * CatalogFeatureInteractionES1 built from the constant, then a CatalogFeatureInteraction that
 * carries the object token. The longer overload also adds id, details and an optional source.
 * Missing fields are reported to RemoteLog as warnings but never stop the events from being sent.
 */
package com.squareup.catalog.event

import com.squareup.analytics.Analytics
import com.squareup.logging.RemoteLog

enum class CatalogFeature(val eventValue: String) {
  CATEGORY_CREATED("Category Created"),
  CATEGORY_DELETED("Category Deleted"),
  CATEGORY_EDITED("Category Edited"),
  DISCOUNT_CREATED("Discount Created"),
  DISCOUNT_DELETED("Discount Deleted"),
  DISCOUNT_EDITED("Discount Edited"),
  ITEM_CREATED("Item Created"),
  ITEM_DELETED("Item Deleted"),
  ITEM_EDITED("Item Edited"),
  MODIFIER_SET_CREATED("Modifier Set Created"),
  MODIFIER_SET_DELETED("Modifier Set Deleted"),
  MODIFIER_SET_EDITED("Modifier Set Edited"),
  AUTOMATIC_DISCOUNT_VIEWED("Automatic Discount: Viewed"),
  VARIATION_CREATED("Variation Created"),
  VARIATION_DELETED("Variation Deleted"),
  VARIATION_EDITED("Variation Edited"),

  // FQT related features
  MEASUREMENT_UNIT_CREATED("Unit Created"),
  MEASUREMENT_UNIT_DELETED("Unit Deleted"),
  MEASUREMENT_UNIT_EDITED("Unit Edited"),
  VARIATION_CREATED_WITH_UNIT("FQT: Variation Created with Unit"),
  VARIATION_ADDED_UNIT("FQT: Variation Added Unit"),
  VARIATION_REMOVED_UNIT("FQT: Variation Removed Unit"),
  VARIATION_CHANGED_UNIT("FQT: Variation Changed Unit"),
  MEASUREMENT_UNIT_PRECISION_CHANGED("FQT: Unit Precision Changed"),
  MEASUREMENT_UNIT_ABBREVIATION_CHANGED("FQT: Unit Abbreviation Changed"),
  ;

  /**
   * Logs with only a token; a null token still produces both events, and the second one carries a
   * null token.
   */
  fun log(
    analytics: Analytics,
    objectToken: String?
  ) {
    if (objectToken == null) {
      RemoteLog.w(
          IllegalArgumentException("CatalogFeatureInteraction: Token should not be null when logging $name")
      )
    }

    analytics.logEvent(CatalogFeatureInteractionES1(this))
    analytics.logEvent(
        CatalogFeatureInteraction.Builder(this)
            .token(objectToken)
            .build()
    )
  }

  /**
   * Token, id and details are checked separately, so a call with several null fields sends one
   * warning for each of them before logging.
   */
  fun log(
    analytics: Analytics,
    token: String?,
    id: Int?,
    details: String?,
    source: String? = null,
  ) {
    if (token == null) {
      RemoteLog.w(
          IllegalArgumentException("CatalogFeatureInteraction: Token should not be null when logging $name")
      )
    }

    if (id == null) {
      RemoteLog.w(
          IllegalArgumentException("CatalogFeatureInteraction: ID should not be null when logging $name")
      )
    }

    if (details == null) {
      RemoteLog.w(
          IllegalArgumentException("CatalogFeatureInteraction: Details should not be null when logging $name")
      )
    }

    analytics.logEvent(CatalogFeatureInteractionES1(this))
    // Source is set on the builder only when it is non-null, so leaving it at its default of null
    // skips that call entirely.
    analytics.logEvent(
        CatalogFeatureInteraction.Builder(this)
            .token(token)
            .id(id)
            .details(details)
            .apply { source?.let { source(it) } }
            .build()
    )
  }
}
