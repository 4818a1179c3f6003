package com.squareup.crm

import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.CRM_BUYER_EMAIL_COLLECTION
import javax.inject.Inject

/** Buyer emails are collected when the server turns on CRM_BUYER_EMAIL_COLLECTION. */
class RealEmailCollectionSettings @Inject constructor(
  private val features: Features
) : EmailCollectionSettings {
  override val isEmailCollectionEnabled: Boolean
    get() = features.isEnabled(CRM_BUYER_EMAIL_COLLECTION)
}
