/*
 * Two connection states, each with one helper; exactly one helper is true.
 */
package com.squareup.connectivity;

public enum InternetState {
  CONNECTED, NOT_CONNECTED;

  public boolean isNoInternet() {
    return this == NOT_CONNECTED;
  }

  public boolean isInternetUp() {
    return this == CONNECTED;
  }
}
