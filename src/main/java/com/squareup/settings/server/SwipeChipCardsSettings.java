package com.squareup.settings.server;

import javax.inject.Inject;

/** Whether chip cards may be swiped instead of dipped. */
public class SwipeChipCardsSettings {
  @Inject public SwipeChipCardsSettings() {
  }
}
