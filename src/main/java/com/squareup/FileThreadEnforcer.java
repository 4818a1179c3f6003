package com.squareup;

import android.os.HandlerThread;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.FileThread;

import javax.inject.Inject;

/** Asserts that a given piece of code is running on the device's background file thread. */
@SingleIn(AppScope.class)
public class FileThreadEnforcer {
  /**
   * Held as a plain Thread, and the check compares identity, not name.
   */
  private final Thread fileThread;

  @Inject public FileThreadEnforcer(@FileThread HandlerThread fileThread) {
    this.fileThread = fileThread;
  }

  /**
   * On a mismatch, throws with the current thread's name appended, for example "msg, current
   * thread: main".
   */
  public void enforceOnFileThread(String message) {
    if (Thread.currentThread() != fileThread) {
      throw new IllegalStateException(message
          + ", current thread: "
          + Thread.currentThread().getName());
    }
  }
}
