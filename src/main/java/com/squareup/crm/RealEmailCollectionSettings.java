package com.squareup.crm;

import com.squareup.settings.server.Features;
import javax.inject.Inject;

import static com.squareup.settings.server.Features.Feature.CRM_BUYER_EMAIL_COLLECTION;

/**
 * Buyer emails are collected when the server allows it (CRM_BUYER_EMAIL_COLLECTION) and the
 * email collection setting is on.
 */
public class RealEmailCollectionSettings implements EmailCollectionSettings {
  private final Features features;
  private final EmailCollectionEnabledSetting emailCollectionEnabledSetting;

  @Inject RealEmailCollectionSettings(Features features,
      EmailCollectionEnabledSetting emailCollectionEnabledSetting) {
    this.features = features;
    this.emailCollectionEnabledSetting = emailCollectionEnabledSetting;
  }

  @Override public boolean isEmailCollectionEnabled() {
    return features.isEnabled(CRM_BUYER_EMAIL_COLLECTION) && emailCollectionEnabledSetting.getValue();
  }
}
