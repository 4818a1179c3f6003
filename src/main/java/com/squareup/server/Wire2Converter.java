/*
 * Converts Retrofit1 bodies to and from Wire protobuf messages. Decoding checks that the target
 * type is a Wire Message class, then reads the body stream with that class's ProtoAdapter.
 * Encoding turns a Message into bytes tagged application/x-protobuf.
 */
package com.squareup.server;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.retrofit.converter.ConversionException;
import shadow.retrofit.converter.Converter;
import shadow.retrofit.mime.TypedByteArray;
import shadow.retrofit.mime.TypedInput;
import shadow.retrofit.mime.TypedOutput;

/** A Retrofit1 converter between protobuf bodies and Wire messages. */
public class Wire2Converter implements Converter {
  private static final String MIME_TYPE = "application/x-protobuf";

  @Override public Object fromBody(TypedInput body, Type type) throws ConversionException {
    // A type that is not a plain Class, such as a parameterized type, or a class outside Message
    // has no adapter, so it is refused before the stream is opened.
    if (!(type instanceof Class) || !Message.class.isAssignableFrom((Class<?>) type)) {
      throw new IllegalArgumentException("Expected a Wire message class but was " + type);
    }
    // The stream is closed whether decoding succeeds or fails, and read errors reach Retrofit as a
    // ConversionException.
    try (InputStream in = body.in()) {
      return ProtoAdapter.get((Class<?>) type).decode(in);
    } catch (IOException e) {
      throw new ConversionException(e);
    }
  }

  @Override public TypedOutput toBody(Object object) {
    if (!(object instanceof Message)) {
      throw new IllegalArgumentException("Expected a Wire message but was " + object);
    }
    return new TypedByteArray(MIME_TYPE, ((Message<?, ?>) object).encode());
  }
}
