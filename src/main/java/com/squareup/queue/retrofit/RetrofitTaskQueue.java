package com.squareup.queue.retrofit;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.ObjectQueue;
import shadow.com.squareup.tape.TaskInjector;
import shadow.com.squareup.tape.TaskQueue;

/** A {@link RetrofitQueue} kept in a tape file; tasks read back are injected before use. */
public class RetrofitTaskQueue extends TaskQueue<RetrofitTask> implements RetrofitQueue {
  /**
   * Runs a close action once: at once, or, while closing is delayed, when the delay ends.
   */
  public static class DelayableCloser {
    private final Action0 closeAction;
    private boolean delayed;
    private boolean closeRequested;
    private boolean closed;

    public DelayableCloser(Action0 closeAction) {
      this.closeAction = closeAction;
    }

    public synchronized void close() {
      closeRequested = true;
      if (!delayed) closeNow();
    }

    public synchronized void delayClose(boolean delayClose) {
      delayed = delayClose;
      if (!delayClose && closeRequested) closeNow();
    }

    private void closeNow() {
      if (closed) return;
      closed = true;
      closeAction.call();
    }
  }

  protected final FileObjectQueue<RetrofitTask> backingFileQueue;
  private final TaskInjector<RetrofitTask> taskInjector;
  private final DelayableCloser tapeCloser;
  /** Stands between the tape and the caller's listener, so that {@link #asList} can mute it. */
  private final MutableListener listener = new MutableListener();

  public RetrofitTaskQueue(FileObjectQueue<RetrofitTask> backingFileQueue,
      TaskInjector<RetrofitTask> taskInjector) {
    super(backingFileQueue, taskInjector);
    this.backingFileQueue = backingFileQueue;
    this.taskInjector = taskInjector;
    this.tapeCloser = new DelayableCloser(backingFileQueue::close);
  }

  @Override public void close() {
    tapeCloser.close();
  }

  @Override public void delayClose(boolean delayClose) {
    tapeCloser.delayClose(delayClose);
  }

  @Override public void setListener(ObjectQueue.Listener<RetrofitTask> listener) {
    this.listener.delegate = listener;
    super.setListener(listener == null ? null : this.listener);
  }

  /**
   * Tape replays every stored task to a listener as it is set; the tasks are collected that way,
   * and the caller's listener is muted while it is set back.
   */
  @Deprecated @Override public List<RetrofitTask> asList() {
    final List<RetrofitTask> tasks = new ArrayList<>();
    backingFileQueue.setListener(new ObjectQueue.Listener<RetrofitTask>() {
      @Override public void onAdd(ObjectQueue<RetrofitTask> queue, RetrofitTask task) {
        taskInjector.injectMembers(task);
        tasks.add(task);
      }

      @Override public void onRemove(ObjectQueue<RetrofitTask> queue) {
      }
    });
    listener.muted = true;
    try {
      super.setListener(listener.delegate == null ? null : listener);
    } finally {
      listener.muted = false;
    }
    return tasks;
  }

  private static final class MutableListener implements ObjectQueue.Listener<RetrofitTask> {
    ObjectQueue.Listener<RetrofitTask> delegate;
    boolean muted;

    @Override public void onAdd(ObjectQueue<RetrofitTask> queue, RetrofitTask task) {
      if (!muted && delegate != null) delegate.onAdd(queue, task);
    }

    @Override public void onRemove(ObjectQueue<RetrofitTask> queue) {
      if (!muted && delegate != null) delegate.onRemove(queue);
    }
  }
}
