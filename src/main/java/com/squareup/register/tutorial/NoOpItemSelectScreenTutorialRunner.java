package com.squareup.register.tutorial;

import javax.inject.Inject;

/** An item select screen tutorial runner for when no tutorial runs: it ignores the callbacks. */
public final class NoOpItemSelectScreenTutorialRunner implements ItemSelectScreenTutorialRunner {
  @Inject public NoOpItemSelectScreenTutorialRunner() {
  }

  @Override public void setCreatingCustomAmount(boolean creatingCustomAmount) {
  }
}
