package com.squareup.api;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * An API request as the intent that started {@link com.squareup.ui.ApiActivity} carries it: its
 * action, version, caller and the parameters of a charge or a store-card request.
 */
public class RequestParams {
  private static final String ACTION_CHARGE = "com.squareup.pos.action.CHARGE";
  private static final String ACTION_STORE_CARD = "com.squareup.pos.action.STORE_CARD";
  private static final String ACTION_CONNECT_READER = "com.squareup.pos.action.CONNECT_READER";

  public final String action;
  public final ApiVersion apiVersion;
  public final ClientInfo clientInfo;
  /** Echoed back to the caller with the result. */
  @Nullable public final String state;
  @Nullable public final String sdkVersion;
  /** The location the caller expects to be logged in to; null when it names none. */
  @Nullable public final String locationId;
  /** Null unless this is a charge request. */
  public final TransactionParams transactionParams;
  /** Null unless this is a store-card request. */
  public final SaveCardOnFileParams saveCardOnFileParams;

  private final Intent intent;

  public RequestParams(Activity activity) {
    intent = activity.getIntent();
    action = intent.getAction();
    apiVersion = ApiVersion.parse(intent.getStringExtra("com.squareup.pos.API_VERSION"));
    clientInfo = new ClientInfo(intent, activity.getCallingPackage());
    state = intent.getStringExtra("com.squareup.pos.STATE");
    sdkVersion = intent.getStringExtra("com.squareup.pos.SDK_VERSION");
    locationId = intent.getStringExtra("com.squareup.pos.LOCATION_ID");
    transactionParams = isChargeRequest() ? new TransactionParams(intent) : null;
    saveCardOnFileParams = isStoreCardRequest() ? new SaveCardOnFileParams(intent) : null;
  }

  public boolean isChargeRequest() {
    return ACTION_CHARGE.equals(action);
  }

  public boolean isStoreCardRequest() {
    return ACTION_STORE_CARD.equals(action);
  }

  public boolean isConnectReaderRequest() {
    return ACTION_CONNECT_READER.equals(action);
  }

  public boolean isWebRequest() {
    return clientInfo.isWebRequest;
  }

  /**
   * Hands the request on to the main activity: the action and every extra the request came with,
   * which the main activity reads by the same names.
   */
  public void copyToIntent(Intent target) {
    target.setAction(action);
    target.putExtras(intent);
  }
}
