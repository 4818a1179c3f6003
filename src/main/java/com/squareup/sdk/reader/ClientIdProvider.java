package com.squareup.sdk.reader;

import javax.inject.Inject;

/** The client id the SDK sends with its API requests and logins: the one this SDK build holds. */
public class ClientIdProvider {
  @Inject public ClientIdProvider() {
  }

  public String getClientId() {
    return Client.CLIENT_ID;
  }
}
