package com.squareup.queue.retrofit;

import java.io.File;
import java.io.IOException;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.TaskInjector;

/** Opens a tape queue of tasks, whose members the injector sets as they are read back. */
public class RetrofitQueueFactory implements QueueFactory<RetrofitQueue> {
  protected final TaskInjector<RetrofitTask> taskInjector;
  protected final FileObjectQueue.Converter<RetrofitTask> converter;

  public RetrofitQueueFactory(TaskInjector<RetrofitTask> taskInjector,
      FileObjectQueue.Converter<RetrofitTask> converter) {
    this.taskInjector = taskInjector;
    this.converter = converter;
  }

  @Override public RetrofitQueue open(File file) {
    return new RetrofitTaskQueue(openTape(file), taskInjector);
  }

  /** A file that cannot be opened or created is fatal. */
  protected FileObjectQueue<RetrofitTask> openTape(File file) {
    try {
      return new FileObjectQueue<>(file, converter);
    } catch (IOException e) {
      throw new IllegalStateException("Could not open queue file " + file.getName(), e);
    }
  }
}
