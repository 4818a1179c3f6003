/*
 * Logs a store-card request arriving, with its version, caller, SDK version and customer, how long
 * startup took and whether the process was cold-started. Gson writes each field under its own name
 * and the sequence UUID as api_sequence_uuid.
 */
package com.squareup.api;

import android.content.Intent;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

/** A store-card API request arrived; logged like {@link NewTransactionEvent}. */
public class NewStoreCardEvent extends RegisterApiEvent {
  public final long startup_duration_millis;
  public final boolean cold_start;
  public final String api_version;
  public final String package_name;
  public final String sdk_version;
  public final String customer_id;
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;

  public NewStoreCardEvent(Clock clock, Intent storeCardIntent, String apiSequenceUuid,
      boolean isPosProcessStart, long startupDuration, long selectedAppEntryMillis,
      RequestParams requestParams) {
    // elapsed_millis counts from selectedAppEntryMillis, not from any other request start time.
    super(clock, RegisterActionName.API_NEW_STORE_CARD, requestParams.clientInfo.clientId,
        selectedAppEntryMillis);
    sequenceUuid = apiSequenceUuid;
    cold_start = isPosProcessStart;
    startup_duration_millis = startupDuration;
    // When no version was parsed, the raw extra is logged, so "v9" gives "Unknown: v9". The marker
    // versions carry a null version string.
    api_version = requestParams.apiVersion != null
        ? requestParams.apiVersion.versionString
        : "Unknown: " + storeCardIntent.getStringExtra("com.squareup.pos.API_VERSION");
    package_name = requestParams.clientInfo.packageName;
    sdk_version = requestParams.sdkVersion;
    // requestParams must come from a store-card request, because saveCardOnFileParams is null for
    // any other action.
    customer_id = requestParams.saveCardOnFileParams.customerId;
  }
}
