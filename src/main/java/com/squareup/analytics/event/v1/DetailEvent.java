package com.squareup.analytics.event.v1;

import com.squareup.analytics.EventNamedAction;

/** An action event that carries a free-form detail string with the action. */
public class DetailEvent extends ActionEvent {
  public final String detail;

  public DetailEvent(EventNamedAction action, String detail) {
    super(action);
    this.detail = detail;
  }
}
