package com.squareup.queue;

/** Starts the service that works off the app's task queues. */
public interface QueueServiceStarter {
  /** Starts the service now; the reason is logged. */
  void start(String reason);

  /** Starts the service as soon as the app is in the foreground; the reason is logged. */
  void startWaitingForForeground(String reason);

  /** True while starting the service is put off. */
  boolean isPaused();

  /** Holds back starts (debug builds only); see {@link #isPaused}. */
  void pause();

  /** Lets starts through again, and starts the service at once. */
  void resume();
}
