package com.squareup.ui.crm.flow;

import androidx.annotation.Nullable;

/**
 * What the save-card screens have collected so far about the customer whose card is saved.
 */
public class SaveCardSharedState {
  @Nullable public String firstName;
  @Nullable public String lastName;
  @Nullable public String email;
}
