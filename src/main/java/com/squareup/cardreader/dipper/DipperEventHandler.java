package com.squareup.cardreader.dipper;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Handles the card readers' dipper events while logged in. What it would show for them (the
 * reader HUD and warning screens) is not in the build, so it subscribes to nothing; the app
 * delegate and the card reader oracle handle the events that are.
 */
@SingleIn(LoggedInScope.class)
public class DipperEventHandler implements Scoped {
  @Inject public DipperEventHandler() {
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }
}
