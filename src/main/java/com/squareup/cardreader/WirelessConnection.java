package com.squareup.cardreader;

/** A wireless reader found by a search: its name and its address. */
public interface WirelessConnection {
  String getName();

  String getAddress();
}
