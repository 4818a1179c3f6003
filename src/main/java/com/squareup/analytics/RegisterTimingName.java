package com.squareup.analytics;

/**
 * The timing names logged on the TIMING stream. Only value is logged. No logged value is found in
 * the tree: the value is the name.
 */
public enum RegisterTimingName {
  MAIN_THREAD_BLOCKED("MAIN_THREAD_BLOCKED"),
  TRANSACTION_SCREEN("TRANSACTION_SCREEN");

  public final String value;

  RegisterTimingName(String value) {
    this.value = value;
  }
}
