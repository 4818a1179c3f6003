package com.squareup.marin.widgets;

import javax.inject.Inject;

/**
 * The action bar of a card screen: one per card screen component ({@link
 * MarinCardActionBarModule.SharedScope}), so the screen's presenter and view share it.
 */
@MarinCardActionBarModule.SharedScope
public class MarinCardActionBar extends MarinActionBar {
  @Inject public MarinCardActionBar() {
  }
}
