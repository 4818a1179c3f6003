/*
 * Ties the injected Headset to a Mortar scope's lifetime: entering the scope initializes it, and
 * exiting the scope destroys it.
 */
package com.squareup.wavpool.swipe;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

public class ScopedHeadset implements Scoped {
  private final Headset headset;

  @Inject public ScopedHeadset(Headset headset) {
    this.headset = headset;
  }

  @Override
  public void onEnterScope(MortarScope scope) {
    headset.initialize();
  }

  @Override
  public void onExitScope() {
    headset.destroy();
  }
}
