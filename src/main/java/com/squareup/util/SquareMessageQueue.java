package com.squareup.util;

import android.os.Looper;
import android.os.MessageQueue;

import javax.inject.Inject;

/** The main thread's message queue, for work that waits until the main thread is idle. */
public class SquareMessageQueue {
  @Inject public SquareMessageQueue() {
  }

  /** The handler runs when the main thread next has nothing to do; it stays while it returns true. */
  public void addIdleHandler(MessageQueue.IdleHandler handler) {
    Looper.getMainLooper().getQueue().addIdleHandler(handler);
  }
}
