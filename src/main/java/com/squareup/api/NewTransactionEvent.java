/*
 * Analytics event for an API new-transaction request. It copies the parsed RequestParams, its
 * TransactionParams and two raw Intent extras into public snake_case fields, all set once in the
 * constructor. The superclass receives the clock, the action name, the client ID and the selection
 * time. sequenceUuid is written under the key api_sequence_uuid through its SerializedName
 * annotation.
 */
package com.squareup.api;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

public class NewTransactionEvent extends RegisterApiEvent {

  public final long startup_duration_millis;

  public final boolean cold_start;
  public final String api_version;
  public final String location_id;
  public final String source;
  public final String package_name;
  public final String web_callback_uri;
  public final String sdk_version;
  public final String browser_application_id;

  public final String request_metadata;
  public final String action;

  public final String note;
  public final boolean skip_receipt;
  public final boolean delay_capture_enabled;
  public final long timeout;
  public final boolean cash_enabled;
  public final boolean other_enabled;
  public final boolean card_from_reader_enabled;
  public final boolean card_on_file_enabled;
  public final boolean keyed_in_card_enabled;
  /**
   * Boxed and nullable, so an unset tip option stays null rather than becoming false.
   */
  @Nullable public final Boolean tip_enabled;
  @Nullable public final Boolean show_custom_tip_field;
  @Nullable public final Boolean show_separate_tip_screen;
  public final String currency_code;
  public final Long amount;
  public final String customer_id;
  @Nullable public final String used_deprecated_params;
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;

  public NewTransactionEvent(Clock clock, Intent newTransIntent, String apiSequenceUuid,
      boolean isPosProcessStart, long startupDuration, long selectedAppEntryMillis,
      RequestParams requestParams) {
    super(clock, RegisterActionName.API_NEW_TRANSACTION,
        requestParams.clientInfo.clientId, selectedAppEntryMillis);
    sequenceUuid = apiSequenceUuid;
    cold_start = isPosProcessStart;
    startup_duration_millis = startupDuration;
    // Used only when apiVersion could not be parsed, and records the raw extra instead. For
    // example, the extra "v9" gives "Unknown: v9", and a missing extra gives "Unknown: null".
    String parseError = "Unknown: " + newTransIntent.getStringExtra("com.squareup.pos.API_VERSION");
    api_version =
        requestParams.apiVersion != null ? requestParams.apiVersion.versionString : parseError;
    location_id = requestParams.locationId;
    package_name = requestParams.clientInfo.packageName;
    request_metadata = requestParams.state;
    sdk_version = requestParams.sdkVersion;
    // Web requests are logged as "browser" and all other requests as "native".
    source = requestParams.isWebRequest() ? "browser" : "native";
    TransactionParams transParams = requestParams.transactionParams;
    note = transParams.note;
    action = requestParams.action;
    skip_receipt = transParams.skipReceipt;
    amount = transParams.amount;
    browser_application_id = requestParams.clientInfo.browserApplicationId;
    // Each tender type becomes its own flag, which is true only when the requested tender set
    // contains that type.
    card_from_reader_enabled = transParams.tenderTypes.contains(ApiTenderType.POS_API_CARD_PRESENT);
    card_on_file_enabled = transParams.tenderTypes.contains(ApiTenderType.CARD_ON_FILE);
    cash_enabled = transParams.tenderTypes.contains(ApiTenderType.CASH);
    currency_code = transParams.currencyCode;
    customer_id = transParams.customerId;
    delay_capture_enabled = transParams.delayCapture;
    keyed_in_card_enabled = transParams.tenderTypes.contains(ApiTenderType.KEYED_IN_CARD);
    other_enabled = transParams.tenderTypes.contains(ApiTenderType.OTHER);
    show_custom_tip_field = transParams.showCustomTip;
    show_separate_tip_screen = transParams.showSeparateTipScreen;
    timeout = transParams.timeout;
    tip_enabled = transParams.tippingEnabled;
    web_callback_uri = requestParams.clientInfo.webCallbackUri;
    // Read straight from the Intent, so it is null when the extra is absent.
    used_deprecated_params =
        newTransIntent.getStringExtra("com.squareup.pos.USED_DEPRECATED_PARAMETERS");
  }
}
