/*
 * Turns reader attach and detach events and native library load failures into user feedback. A
 * library load failure requests a LIBRARY_LOAD_ERROR warning screen. An added reader that is not a
 * smart reader produces a legacy-reader toast when the magstripe-only feature is on. A removed
 * reader produces a disconnect toast only when the user is logged in, the reader has not recently
 * completed a reboot asset, and the connection check passes.
 */
package com.squareup.cardreader.dipper;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.LibraryLoadErrorListener;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.settings.server.Features;

import javax.inject.Inject;

/**
 * Listens for when connection events occur with card readers, and for library load failures.
 */
@SingleInMainActivity
public class ReaderHudConnectionEventHandler implements CardReaderHub.CardReaderAttachListener,
    LibraryLoadErrorListener {
  private final ReaderHudManager readerHudManager;
  private final FirmwareUpdateDispatcher firmwareUpdateDispatcher;
  private final Features features;
  private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;
  private final LegacyAuthenticator authenticator;

  @Inject
  public ReaderHudConnectionEventHandler(LegacyAuthenticator authenticator, Features features,
      FirmwareUpdateDispatcher firmwareUpdateDispatcher, ReaderHudManager readerHudManager,
      ReaderIssueScreenRequestSink readerIssueScreenRequestSink) {
    this.firmwareUpdateDispatcher = firmwareUpdateDispatcher;
    this.features = features;
    this.readerHudManager = readerHudManager;
    this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
    this.authenticator = authenticator;
  }

  @Override public void onLibrariesFailedToLoad() {
    ReaderWarningParameters parameters = new ReaderWarningParameters.Builder().warningType(
        ReaderWarningType.LIBRARY_LOAD_ERROR).build();
    readerIssueScreenRequestSink.requestReaderIssueScreen(
        new ReaderIssueScreenRequest.ShowWarningScreen(parameters));
  }

  /**
   * Toasts when a reader that isn't a smart reader connects, if magstripe-only readers are
   * enabled.
   */
  @Override public void onCardReaderAdded(CardReader cardReader) {
    // Smart readers get no connect toast from this handler.
    if (cardReader.getCardReaderInfo().isSmartReader()) {
      return;
    }
    if (features.isEnabled(Features.Feature.USE_MAGSTRIPE_ONLY_READERS)) {
      readerHudManager.toastLegacyReaderConnected();
    }
  }

  @Override public void onCardReaderRemoved(CardReader cardReader) {
    // Nothing is toasted while logged out, and nothing is toasted for a reader whose reboot asset
    // the dispatcher reports as recently completed.
    if (!authenticator.isLoggedIn()) {
      return;
    }
    if (firmwareUpdateDispatcher.hasRecentRebootAssetCompleted(cardReader.getCardReaderInfo())) {
      return;
    }

    CardReaderInfo readerInfo = cardReader.getCardReaderInfo();
    // This reduces to "not smart, or still connected": non-smart readers always toast, and smart
    // readers toast only if isConnected is still true at removal.
    if (!readerInfo.isSmartReader() ||
        // Smart readers only toast while still marked as connected.
        (readerInfo.isSmartReader() && readerInfo.isConnected())) {
      readerHudManager.toastReaderDisconnected(readerInfo.getReaderType());
    }
  }
}
