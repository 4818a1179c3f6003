/*
 * Encodes a Wire message into an Envelope that carries the message's fully qualified class name
 * and its encoded bytes, and decodes such an envelope by loading the named class and decoding the
 * body with that class's adapter. Class lookup, type and decoding failures all surface as
 * IllegalArgumentException.
 */
package com.squareup.comms;

import androidx.annotation.Nullable;

import com.squareup.comms.protos.wrapper.Envelope;

import java.io.IOException;

import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.okio.ByteString;

/**
 * Wraps and unwraps {@link Message messages} to and from an {@link Envelope}, for
 * sending over a serial connection or other generic protocol.
 */
public final class MessageWrapper {
  private MessageWrapper() {
  }

  public static Envelope wrap(Message message) {
    // Wraps with an empty uuid.
    return wrap(message, "");
  }

  public static Envelope wrap(Message message, @Nullable String uuid) {
    String messageName = message.getClass().getName();
    byte[] messageBody = ProtoAdapter.get(message).encode(message);
    return new Envelope.Builder()
        .message_name(messageName)
        .message_body(ByteString.of(messageBody))
        .uuid(uuid)
        .build();
  }

  public static Message unwrap(Envelope message) {
    try {
      Class<Message> messageType = Message.class;
      // The name is the one that wrap stored, so the receiving side must have a class with that
      // exact name.
      Class<?> messageClass = Class.forName(message.message_name);
      // Rejects a named class that is not a Message before any decoding is attempted.
      if (!messageType.isAssignableFrom(messageClass)) {
        throw new IllegalArgumentException("Type not Message: " + message);
      }
      return (Message) ProtoAdapter.get(messageClass).decode(message.message_body.toByteArray());
    } catch (ClassNotFoundException unfortunateNameOfACheckedException) {
      throw new IllegalArgumentException("Type not found: " + message);
    } catch (IOException e) {
      throw new IllegalArgumentException("Invalid message body: " + message);
    }
  }
}
