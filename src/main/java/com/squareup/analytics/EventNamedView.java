package com.squareup.analytics;

/** A view that names the event logged for it; ViewEvent logs it under getName(). */
public interface EventNamedView {
  String getName();
}
