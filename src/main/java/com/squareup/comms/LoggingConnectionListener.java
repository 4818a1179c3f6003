package com.squareup.comms;

import com.squareup.comms.net.Device;
import com.squareup.comms.protos.buyer.ProcessMessageFromReader;
import com.squareup.comms.protos.seller.SendMessageToReader;

import rx.Observable;

import shadow.com.squareup.wire.Message;

/**
 * A {@link ConnectionListener} that logs RPC messages.
 */
public abstract class LoggingConnectionListener implements ConnectionListener {
  private final ConnectionListener delegate;

  public LoggingConnectionListener(ConnectionListener delegate) {
    this.delegate = delegate;
  }

  /** Logs a sent message, with reader wrappers converted to their reader protos. */
  protected abstract void logRpcMessageSent(Message m);

  /** Logs a received message, with reader wrappers converted to their reader protos. */
  protected abstract void logRpcMessageReceived(Message m);

  @Override public final void onConnected(RemoteBusConnection connection, Device device) {
    // A separate subscription logs every received message, independent of the delegate's own
    // subscriptions.
    connection.observable().subscribe(m -> {
      logRpcMessageReceived(unpack(m));
    });
    // The delegate gets a wrapper that logs each outgoing message before forwarding it. Its
    // observable is passed through unchanged.
    delegate.onConnected(new RemoteBusConnection() {
      @Override public void post(Message message) {
        logRpcMessageSent(unpack(message));
        connection.post(message);
      }

      @Override public Observable<Message> observable() {
        return connection.observable();
      }
    }, device);
  }

  /**
   * Conversion only affects what is logged; the original message is still the one posted.
   */
  private Message unpack(Message message) {
    if (message instanceof SendMessageToReader) {
      message = ProtoConverter.toReaderProto((SendMessageToReader) message);
    }
    if (message instanceof ProcessMessageFromReader) {
      message = ProtoConverter.toReaderProto((ProcessMessageFromReader) message);
    }
    return message;
  }
}
