package com.squareup.shared.pricing.models;

import java.util.Objects;

/** An itemization's client and server ids (either may be null); equal when both ids are. */
public final class ClientServerIds {
  private final String clientId;
  private final String serverId;

  public ClientServerIds(String clientId, String serverId) {
    this.clientId = clientId;
    this.serverId = serverId;
  }

  @Override public boolean equals(Object other) {
    if (!(other instanceof ClientServerIds)) return false;
    ClientServerIds ids = (ClientServerIds) other;
    return Objects.equals(clientId, ids.clientId) && Objects.equals(serverId, ids.serverId);
  }

  @Override public int hashCode() {
    return Objects.hash(clientId, serverId);
  }
}
