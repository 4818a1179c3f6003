/*
 * Writes each queue entry as a UTF-8 JSON object holding the entry's class name under "type" and
 * its Gson tree under "body", and reads it back by loading that class and letting Gson fill it.
 * The Gson passed in is extended with a factory that sends every Wire message type through its
 * ProtoAdapter rather than reflection. Parse, class lookup and shape failures are all rethrown as
 * IOException, so the queue sees one kind of error for any unreadable entry.
 */
package com.squareup.queue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.JsonObject;
import shadow.com.google.gson.JsonParseException;
import shadow.com.google.gson.JsonParser;
import shadow.com.google.gson.TypeAdapter;
import shadow.com.google.gson.TypeAdapterFactory;
import shadow.com.google.gson.reflect.TypeToken;
import shadow.com.google.gson.stream.JsonReader;
import shadow.com.google.gson.stream.JsonToken;
import shadow.com.google.gson.stream.JsonWriter;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.okio.ByteString;

/**
 * Keeps a queue entry as JSON that names the entry's class, so entries of different classes share
 * one queue file. Transient members are left out, as Gson leaves them out. A Wire message is kept
 * as its proto bytes (base64): its adapter is set only by its constructor, which Gson skips.
 */
class QueueGsonConverter<T> implements shadow.com.squareup.tape.FileObjectQueue.Converter<T> {
  private static final String TYPE = "type";
  private static final String BODY = "body";

  private final Gson gson;

  QueueGsonConverter(Gson gson) {
    // newBuilder keeps the caller's Gson settings and adapters, and the Wire factory is added on
    // top of them.
    this.gson = gson.newBuilder().registerTypeAdapterFactory(WIRE_MESSAGES).create();
  }

  private static final TypeAdapterFactory WIRE_MESSAGES = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked")
    @Override public <M> TypeAdapter<M> create(Gson gson, TypeToken<M> type) {
      // Returning null makes Gson fall back to its other adapters for every type that is not a
      // Wire message.
      if (!Message.class.isAssignableFrom(type.getRawType())) return null;
      final ProtoAdapter<M> adapter = ProtoAdapter.get((Class<M>) type.getRawType());
      return new TypeAdapter<M>() {
        @Override public void write(JsonWriter out, M message) throws IOException {
          if (message == null) {
            out.nullValue();
          } else {
            // For example, a message that encodes to the bytes 0x08 0x01 is written as the JSON
            // string "CAE=".
            out.value(adapter.encodeByteString(message).base64());
          }
        }

        @Override public M read(JsonReader in) throws IOException {
          if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
          }
          return adapter.decode(ByteString.decodeBase64(in.nextString()));
        }
      };
    }
  };

  @SuppressWarnings("unchecked")
  @Override public T from(byte[] bytes) throws IOException {
    try {
      JsonObject json = new JsonParser()
          .parse(new String(bytes, StandardCharsets.UTF_8))
          .getAsJsonObject();
      // The stored class name must still resolve when the entry is read; if it does not, the
      // ClassNotFoundException is wrapped below.
      Class<?> type = Class.forName(json.get(TYPE).getAsString());
      return (T) gson.fromJson(json.get(BODY), type);
    } catch (ClassNotFoundException | JsonParseException | IllegalStateException
        | NullPointerException e) {
      throw new IOException("Unreadable queue entry", e);
    }
  }

  @Override public void toStream(T entry, OutputStream out) throws IOException {
    JsonObject json = new JsonObject();
    json.addProperty(TYPE, entry.getClass().getName());
    json.add(BODY, gson.toJsonTree(entry));
    Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    gson.toJson(json, writer);
    // The writer buffers, so it must be flushed; closing it would also close the caller's stream.
    writer.flush();
  }
}
