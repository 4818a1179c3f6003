package com.squareup.analytics;

/** An action that names the event logged for it; ActionEvent logs it under getName(). */
public interface EventNamedAction {
  String getName();
}
