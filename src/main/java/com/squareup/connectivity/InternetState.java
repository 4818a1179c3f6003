package com.squareup.connectivity;

public enum InternetState {
  CONNECTED, NOT_CONNECTED
}
