package com.squareup.server.bills;

import androidx.annotation.Nullable;

/** The client id of the API app a payment was taken for, as the bill calls send it. */
public final class ApiClientId {
  private ApiClientId() {
  }

  /** The client id, or null when the payment was not taken for an API app. */
  @Nullable public static String clientIdOrNull(@Nullable String clientId) {
    return clientId == null || clientId.trim().isEmpty() ? null : clientId;
  }
}
