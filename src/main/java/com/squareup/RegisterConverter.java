package com.squareup;

import com.squareup.queue.CorruptQueueRecorder;

import java.io.IOException;
import java.io.OutputStream;

import shadow.com.squareup.tape.FileObjectQueue;

/**
 * A queue entry converter that survives corrupt entries: an entry that cannot be read back is
 * reported to the recorder and read as the placeholder instead.
 */
public class RegisterConverter<T> implements FileObjectQueue.Converter<T> {
  private final FileObjectQueue.Converter<T> converter;
  private final T corruptPlaceholder;
  private final CorruptQueueRecorder corruptQueueRecorder;

  public RegisterConverter(FileObjectQueue.Converter<T> converter, T corruptPlaceholder,
      CorruptQueueRecorder corruptQueueRecorder) {
    this.converter = converter;
    this.corruptPlaceholder = corruptPlaceholder;
    this.corruptQueueRecorder = corruptQueueRecorder;
  }

  @Override public T from(byte[] bytes) {
    try {
      T entry = converter.from(bytes);
      if (entry != null) {
        return entry;
      }
      corruptQueueRecorder.recordCorruptQueue(new IOException("Queue entry read as null"));
    } catch (IOException | RuntimeException e) {
      corruptQueueRecorder.recordCorruptQueue(e);
    }
    return corruptPlaceholder;
  }

  @Override public void toStream(T entry, OutputStream out) throws IOException {
    converter.toStream(entry, out);
  }
}
