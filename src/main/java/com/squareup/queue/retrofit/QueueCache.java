package com.squareup.queue.retrofit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Opens each queue file once through its factory, and hands out that queue afterwards. */
public class QueueCache<T> {
  private final QueueFactory<T> factory;
  private final Map<File, T> queues = new LinkedHashMap<>();

  public QueueCache(QueueFactory<T> factory) {
    this.factory = factory;
  }

  public synchronized T getOrOpen(File file) {
    File key = file.getAbsoluteFile();
    T queue = queues.get(key);
    if (queue == null) {
      queue = factory.open(key);
      queues.put(key, queue);
    }
    return queue;
  }
}
