package com.squareup.comms;

import com.squareup.comms.net.Device;

/** Told when a connection of the seller/buyer bus to a {@link Device} is made. */
public interface ConnectionListener {
  void onConnected(RemoteBusConnection connection, Device device);
}
