package com.squareup.container;

import shadow.flow.TraversalCallback;

/**
 * Completes one traversal callback once every callback handed out by {@link #add} has completed
 * and {@link #release} has been called. Each handed-out callback counts once, however often it runs.
 */
public final class TraversalCallbackSet {
  private final TraversalCallback callback;
  private int pending;
  private boolean released;
  private boolean completed;

  public TraversalCallbackSet(TraversalCallback callback) {
    this.callback = callback;
  }

  public TraversalCallback add() {
    return add(() -> {
    });
  }

  /** A callback that runs {@code then}, and then counts as completed. */
  public TraversalCallback add(TraversalCallback then) {
    if (released) throw new IllegalStateException("Already released");
    pending++;
    return new TraversalCallback() {
      private boolean done;

      @Override public void onTraversalCompleted() {
        if (done) return;
        done = true;
        then.onTraversalCompleted();
        pending--;
        maybeComplete();
      }
    };
  }

  /** No more callbacks will be added. */
  public void release() {
    released = true;
    maybeComplete();
  }

  private void maybeComplete() {
    if (released && pending == 0 && !completed) {
      completed = true;
      callback.onTraversalCompleted();
    }
  }
}
