package com.squareup.ui.crm.flow;

import com.squareup.ui.main.RegisterTreeKey;

/**
 * A screen or dialog shown inside a customer's attachments scope ({@link ProfileAttachmentsScope}):
 * the scope is its parent key.
 */
public abstract class InProfileAttachmentsScope extends RegisterTreeKey {
  public final ProfileAttachmentsScope profileAttachmentsPath;

  protected InProfileAttachmentsScope(ProfileAttachmentsScope profileAttachmentsPath) {
    this.profileAttachmentsPath = profileAttachmentsPath;
  }

  @Override public Object getParentKey() {
    return profileAttachmentsPath;
  }
}
