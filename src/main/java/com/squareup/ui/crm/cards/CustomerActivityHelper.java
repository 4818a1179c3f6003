package com.squareup.ui.crm.cards;

import com.squareup.protos.client.rolodex.Event;
import com.squareup.protos.client.rolodex.EventType;
import com.squareup.settings.server.Features;

import javax.inject.Inject;

/**
 * Tells which of a customer's activities open a screen: a payment opens its bill, a feedback
 * conversation opens the conversation where messaging is on. Other activities open nothing.
 */
public class CustomerActivityHelper {
  private final Features features;

  @Inject public CustomerActivityHelper(Features features) {
    this.features = features;
  }

  public boolean isActivityClickable(Event event) {
    return event.type == EventType.PAYMENT
        || (event.type == EventType.FEEDBACK_CONVERSATION
        && features.isEnabled(Features.Feature.CRM_MESSAGING));
  }

  /** Activities that open no screen of their own are left as they are. */
  public void onActivityClicked(Event event) {
  }
}
