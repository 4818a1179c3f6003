/*
 * Wraps the tape file-backed queue so its stored entries can be replayed to a one-off listener
 * without the registered listener seeing them a second time. setListener wraps the caller's
 * listener in a delegate that can mute events. readAll mutes that delegate, registers the one-off
 * listener, re-registers the delegate, then unmutes it.
 */
package com.squareup.queue;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.ObjectQueue;

public class ReadableFileObjectQueue<T> extends FileObjectQueue<T> {
  private ListenerDelegate<T> listenerDelegate;

  public ReadableFileObjectQueue(File file, Converter<T> converter) throws IOException {
    super(file, converter);
  }

  @Override public void setListener(Listener<T> listener) {
    listenerDelegate = new ListenerDelegate<>(listener);
    super.setListener(listenerDelegate);
  }

  /**
   * Tape's setListener replays onAdd for every entry already in the file to the new listener, so
   * both registrations here replay the whole queue. Muting the delegate first drops the second
   * replay. If setListener was never called, the queue ends with no listener.
   */
  void readAll(@Nullable Listener<T> listener) {
    if (listenerDelegate != null) {
      listenerDelegate.setIgnoreEvents(true);
    }
    super.setListener(listener);
    super.setListener(listenerDelegate);
    if (listenerDelegate != null) {
      listenerDelegate.setIgnoreEvents(false);
    }
  }

  private static class ListenerDelegate<T> implements Listener<T> {
    private boolean ignoreEvents;
    private final @Nullable Listener<T> delegate;

    ListenerDelegate(@Nullable Listener<T> delegate) {
      this.delegate = delegate;
    }

    void setIgnoreEvents(boolean ignoreEvents) {
      this.ignoreEvents = ignoreEvents;
    }

    @Override public void onAdd(ObjectQueue<T> queue, T entry) {
      if (!ignoreEvents && delegate != null) {
        delegate.onAdd(queue, entry);
      }
    }

    @Override public void onRemove(ObjectQueue<T> queue) {
      if (!ignoreEvents && delegate != null) {
        delegate.onRemove(queue);
      }
    }
  }
}
