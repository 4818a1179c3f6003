package com.squareup.account;

/** Told when the server says the session has expired. */
public interface SessionExpiredListener {
  void onSessionExpired();
}
