/*
 * Writes strings and byte arrays to an Okio sink as a four-byte big-endian int length followed by
 * the bytes, and reads them back from a source in the same format.
 */
package com.squareup.shared.catalog.utils;

import java.io.IOException;

import shadow.okio.BufferedSink;
import shadow.okio.BufferedSource;
import shadow.okio.ByteString;

public class BufferUtils {
  public static void writeUtf8WithLength(BufferedSink buffer, String string) throws IOException {
    ByteString bytes = ByteString.encodeUtf8(string);
    // The prefix is the encoded byte count, not the char count: "é" writes length 2, and
    // readUtf8WithLength reads back exactly those bytes.
    buffer.writeInt(bytes.size()).write(bytes);
  }

  public static String readUtf8WithLength(BufferedSource buffer) throws IOException {
    int bytesLength = buffer.readInt();
    return buffer.readUtf8(bytesLength);
  }

  public static void writeByteArrayWithLength(BufferedSink buffer, byte[] image) throws IOException {
    buffer.writeInt(image.length).write(image);
  }

  public static byte[] readByteArrayWithLength(BufferedSource buffer) throws IOException {
    int size = buffer.readInt();
    return buffer.readByteArray(size);
  }
}
