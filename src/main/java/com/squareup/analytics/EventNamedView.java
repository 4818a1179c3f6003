package com.squareup.analytics;

/** A view that is logged on the event stream under its name. */
public interface EventNamedView {
  String getName();
}
