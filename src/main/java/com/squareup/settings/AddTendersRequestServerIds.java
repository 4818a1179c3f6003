package com.squareup.settings;

import com.squareup.protos.client.IdPair;

/**
 * The server ids an AddTenders call gave a bill and its tender, kept so that a retried task reuses
 * them instead of adding the tender twice. Each id is answered only for its own client id.
 */
public final class AddTendersRequestServerIds {
  private final IdPair billIdPair;
  private final IdPair tenderIdPair;

  public AddTendersRequestServerIds(IdPair billIdPair, IdPair tenderIdPair) {
    this.billIdPair = billIdPair;
    this.tenderIdPair = tenderIdPair;
  }

  /** The bill's server id pair, or null when these ids are of another bill. */
  public IdPair getBillServerId(String billClientId) {
    return matches(billIdPair, billClientId) ? billIdPair : null;
  }

  /** The tender's server id pair, or null when these ids are of another tender. */
  public IdPair getTenderServerId(String tenderClientId) {
    return matches(tenderIdPair, tenderClientId) ? tenderIdPair : null;
  }

  private static boolean matches(IdPair idPair, String clientId) {
    return idPair != null && clientId != null && clientId.equals(idPair.client_id);
  }
}
