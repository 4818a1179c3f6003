package com.squareup.crm.events;

import com.squareup.analytics.RegisterActionName;

/** A customer screen of the buyer flow (email collection, loyalty, receipt) that timed out. */
public class CrmScreenTimeoutEvent extends CrmEvent {
  /** The class name of the view that timed out. */
  public final String screen;

  public CrmScreenTimeoutEvent(String screen) {
    super(RegisterActionName.CRM_SCREEN_TIMEOUT);
    this.screen = screen;
  }
}
