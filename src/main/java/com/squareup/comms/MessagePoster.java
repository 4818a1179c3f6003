package com.squareup.comms;

import shadow.com.squareup.wire.Message;

/** Sends a message to the other end of the seller/buyer bus. */
public interface MessagePoster {
  void post(Message message);
}
