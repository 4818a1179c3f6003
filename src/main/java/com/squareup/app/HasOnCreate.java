package com.squareup.app;

/** An object that the application runs once, from its own onCreate. */
public interface HasOnCreate {
  void onCreate();
}
