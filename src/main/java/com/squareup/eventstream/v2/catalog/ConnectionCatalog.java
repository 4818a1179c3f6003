package com.squareup.eventstream.v2.catalog;

/**
 * The Connection catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class ConnectionCatalog {
  public String connection_network_operator;
  public String connection_user_agent;

  public ConnectionCatalog setNetworkOperator(String networkOperator) {
    this.connection_network_operator = networkOperator;
    return this;
  }

  public ConnectionCatalog setUserAgent(String userAgent) {
    this.connection_user_agent = userAgent;
    return this;
  }
}
