package com.squareup.comms;

import rx.Observable;
import shadow.com.squareup.wire.Message;

/** A connection to the other end of the seller/buyer bus: messages go out by post, and come in on observable. */
public interface RemoteBusConnection extends MessagePoster {
  Observable<Message> observable();
}
