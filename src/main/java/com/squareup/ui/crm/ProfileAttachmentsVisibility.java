package com.squareup.ui.crm;

import com.squareup.settings.server.Features;

import javax.inject.Inject;

/** Whether customer profiles show their attached files (the files section and its actions). */
public class ProfileAttachmentsVisibility {
  private final Features features;

  @Inject public ProfileAttachmentsVisibility(Features features) {
    this.features = features;
  }

  public boolean isEnabled() {
    return features.isEnabled(Features.Feature.CRM_PROFILE_ATTACHMENTS);
  }
}
