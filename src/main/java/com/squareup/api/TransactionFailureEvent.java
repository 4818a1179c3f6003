/*
 * Records an analytics event when an API transaction fails, holding the error result's enum name,
 * the API sequence UUID and, when known, the name of the screen that was showing.
 */
package com.squareup.api;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

public class TransactionFailureEvent extends RegisterApiEvent {
  public final String reason;
  /**
   * Gson writes this field under api_sequence_uuid instead of the Java field name.
   */
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;
  @Nullable public final String screen_name;

  public TransactionFailureEvent(Clock clock, String sequenceUuid, String application_id,
      ApiErrorResult reason, long application_version_code) {
    // Passes a null screen, so screen_name ends up null.
    this(clock, null, sequenceUuid, application_id, reason, application_version_code);
  }

  public TransactionFailureEvent(Clock clock, @Nullable ContainerTreeKey currentScreen,
      String sequenceUuid, String application_id, ApiErrorResult reason,
      long application_version_code) {
    super(clock, RegisterActionName.API_TRANSACTION_FAILURE, application_id,
        application_version_code);
    // Keeps only the enum constant's name; a null reason throws a NullPointerException here.
    this.reason = reason.name();
    this.sequenceUuid = sequenceUuid;
    if (currentScreen != null) {
      this.screen_name = currentScreen.getName();
    } else {
      this.screen_name = null;
    }
  }
}
