package com.squareup.eventstream.v2.catalog;

/**
 * The Session catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class SessionCatalog {
  public String session_token;
  public Long session_start_time_millis;

  public SessionCatalog setToken(String token) {
    this.session_token = token;
    return this;
  }

  public SessionCatalog setStartTimeMillis(long startTimeMillis) {
    this.session_start_time_millis = startTimeMillis;
    return this;
  }
}
