/*
 * Responds to session expiry by making the session-expired dialog Flow's current screen.
 */
package com.squareup.ui.main;

import com.squareup.account.SessionExpiredListener;

import dagger.Lazy;

import javax.inject.Inject;

import shadow.flow.Flow;

public class ShowDialogOnSessionExpired implements SessionExpiredListener {

  private final Lazy<Flow> flow;

  /**
   * Lazy delays getting Flow until a session first expires.
   */
  @Inject public ShowDialogOnSessionExpired(Lazy<Flow> flow) {
    this.flow = flow;
  }

  @Override public void onSessionExpired() {
    flow.get().set(SessionExpiredDialog.INSTANCE);
  }
}
