package com.squareup.ui;

import com.squareup.container.ContainerTreeKey;
import dagger.Lazy;
import javax.inject.Inject;
import shadow.flow.Flow;

/** Shows NFC warning screens by going to them in the main activity's flow. */
public class RealDisplaysWarningScreen implements NfcProcessor.DisplaysWarningScreen {
  private final Lazy<Flow> flow;

  @Inject public RealDisplaysWarningScreen(Lazy<Flow> flow) {
    this.flow = flow;
  }

  @Override public void showNfcWarningScreen(ContainerTreeKey screen) {
    flow.get().set(screen);
  }
}
