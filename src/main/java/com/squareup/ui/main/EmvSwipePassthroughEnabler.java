/*
 * Keeps swipe passthrough on the connected card readers in step with two conditions: offline mode,
 * and whether the current screen lies in the scope of the SwipePassthrough marker. Once it enters
 * a Mortar scope, it listens on the bus for offline-mode changes and re-applies the setting on
 * each one. Screen changes come in through onScreenChange, which records the screen's state before
 * re-applying. Each refresh sets every reader to offline OR on-marked-screen.
 */
package com.squareup.ui.main;

import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.protos.client.bills.CardData;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Enables swipe passthrough on the connected card readers while in offline mode or
 * while on a screen tagged with {@link SwipePassthrough}.
 */
@SingleInMainActivity
public class EmvSwipePassthroughEnabler implements Scoped {
  private final OfflineModeMonitor offlineModeMonitor;
  private final BadBus badBus;
  private final CardReaderHub cardReaderHub;

  /**
   * Holds false until the first onScreenChange, so before then only offline mode decides.
   */
  private boolean onScreenWithPassthrough;

  /**
   * Marker for screens on which swipe passthrough should be enabled.
   */
  public interface SwipePassthrough {
  }

  @Inject
  public EmvSwipePassthroughEnabler(OfflineModeMonitor offlineModeMonitor, BadBus badBus,
      CardReaderHub cardReaderHub) {
    this.offlineModeMonitor = offlineModeMonitor;
    this.badBus = badBus;
    this.cardReaderHub = cardReaderHub;
  }

  @Override public void onEnterScope(MortarScope newScope) {
    // The subscription is disposed when the scope exits, which is why onExitScope has nothing to
    // clean up.
    MortarScopes.disposeOnExit(newScope,
        badBus.events(OfflineModeMonitor.OfflineModeChangeEvent.class)
            .subscribe(event -> refreshSwipePassthrough()));
  }

  @Override public void onExitScope() {
  }

  public void enableSwipePassthroughOnOtherReaders(CardReaderId cardReaderToNotUpdate) {
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      // Only R6 readers other than the given one are changed, and only ever switched on. A null id
      // matches no reader, so every R6 reader is enabled.
      if (reader.getCardReaderInfo().getReaderType() == CardData.ReaderType.R6
          && !reader.getId().equals(cardReaderToNotUpdate)) {
        reader.enableSwipePassthrough(true);
      }
    }
  }

  /** The container is going to {@code newScreenKey}. */
  public void onScreenChange(ContainerTreeKey newScreenKey) {
    refreshSwipePassthrough(newScreenKey);
  }

  void refreshSwipePassthrough(ContainerTreeKey newScreenKey) {
    // The flag must be stored before the refresh below, because the refresh reads the field rather
    // than the key.
    onScreenWithPassthrough = newScreenKey.isInScopeOf(SwipePassthrough.class);
    refreshSwipePassthrough();
  }

  public void refreshSwipePassthrough() {
    for (CardReader reader : cardReaderHub.getCardReaders()) {
      // Example: online, on a marked screen, gives true. Online after leaving that screen gives
      // false for every reader, including readers that enableSwipePassthroughOnOtherReaders
      // switched on.
      reader.enableSwipePassthrough(offlineModeMonitor.isInOfflineMode() || onScreenWithPassthrough);
    }
  }
}
