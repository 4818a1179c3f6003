/*
 * Attaches ReaderHudConnectionEventHandler to the hub only while the sink is both in scope and not
 * silenced, tracked by two flags. Silencing while out of scope only records the flag, which the
 * next scope entry applies.
 */
package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderHub;
import com.squareup.dagger.SingleInMainActivity;

import javax.inject.Inject;

import shadow.mortar.MortarScope;

/**
 * Shows the readers' comings and goings (ReaderHudConnectionEventHandler's HUDs) while the main
 * activity is up, except while silenced (pairing shows its own).
 */
@SingleInMainActivity
public class RealReaderUiEventSink implements ReaderUiEventSink {
  private final CardReaderHub cardReaderHub;
  private final ReaderHudConnectionEventHandler connectionEventHandler;
  private boolean inScope;
  private boolean silenced;

  @Inject public RealReaderUiEventSink(CardReaderHub cardReaderHub,
      ReaderHudConnectionEventHandler connectionEventHandler) {
    this.cardReaderHub = cardReaderHub;
    this.connectionEventHandler = connectionEventHandler;
  }

  @Override public void onEnterScope(MortarScope scope) {
    inScope = true;
    if (!silenced) cardReaderHub.addCardReaderAttachListener(connectionEventHandler);
  }

  @Override public void onExitScope() {
    inScope = false;
    // Removed on exit whatever the silenced flag says.
    cardReaderHub.removeCardReaderAttachListener(connectionEventHandler);
  }

  @Override public void silenceReaderHuds(boolean silence) {
    silenced = silence;
    // Out of scope only the flag changes; onEnterScope reads it next time.
    if (!inScope) return;
    if (silence) {
      cardReaderHub.removeCardReaderAttachListener(connectionEventHandler);
    } else {
      cardReaderHub.addCardReaderAttachListener(connectionEventHandler);
    }
  }
}
