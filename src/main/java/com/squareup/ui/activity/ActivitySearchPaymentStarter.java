package com.squareup.ui.activity;

import javax.inject.Inject;

/** Starts a search of payments by card from the activity applet. */
public interface ActivitySearchPaymentStarter {
  /** For apps without an activity applet: no search is started. */
  class NoActivitySearchPaymentStarter implements ActivitySearchPaymentStarter {
    @Inject public NoActivitySearchPaymentStarter() {
    }
  }
}
