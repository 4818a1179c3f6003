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

/**
 * Keeps a queue entry as JSON that names the entry's class, so entries of different classes share
 * one queue file. Transient members are left out, as Gson leaves them out.
 */
class QueueGsonConverter<T> implements shadow.com.squareup.tape.FileObjectQueue.Converter<T> {
  private static final String TYPE = "type";
  private static final String BODY = "body";

  private final Gson gson;

  QueueGsonConverter(Gson gson) {
    this.gson = gson;
  }

  @SuppressWarnings("unchecked")
  @Override public T from(byte[] bytes) throws IOException {
    try {
      JsonObject json = new JsonParser()
          .parse(new String(bytes, StandardCharsets.UTF_8))
          .getAsJsonObject();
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
    writer.flush();
  }
}
