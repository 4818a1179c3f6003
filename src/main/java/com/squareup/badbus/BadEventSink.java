package com.squareup.badbus;

/** Where events are posted, for those who only post. */
public interface BadEventSink {
  void post(Object event);
}
