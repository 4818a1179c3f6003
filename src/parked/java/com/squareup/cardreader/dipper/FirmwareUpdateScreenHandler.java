/*
 * Maps firmware update lifecycle events for a reader to screen changes. A manifest server failure
 * requests an error screen only when the reader's comms status says an update is required. An
 * attended update start may launch the blocking R12 update screen. An attended completion goes
 * back from a visible reader warning screen. An attended error requests an error screen, and a
 * failed reconnect after a rebooting update requests a warning screen. Unattended starts,
 * completions and errors produce no screen.
 */
package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.lcr.CrCommsVersionResult;
import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.ui.main.ContentLauncher;
import com.squareup.ui.main.ForceableContentLauncher;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.R12BlockingUpdateScreen;
import com.squareup.ui.main.R12ForceableContentLauncher;
import com.squareup.ui.main.errors.GoBackAfterWarning;
import com.squareup.ui.main.errors.RootReaderWarningScreen;

import javax.inject.Inject;

@SingleInMainActivity
public class FirmwareUpdateScreenHandler extends AbstractFirmwareUpdateListener {
  private final GoBackAfterWarning goBackAfterWarning;
  private final PosContainer mainContainer;
  private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;
  private final ContentLauncher<Void> r12BlockingUpdateScreenLauncher;
  private final ForceableContentLauncher<Boolean> r12ContentLauncher;

  @Inject public FirmwareUpdateScreenHandler(GoBackAfterWarning goBackAfterWarning,
      PosContainer mainContainer, ReaderIssueScreenRequestSink readerIssueScreenRequestSink,
      @R12BlockingUpdateScreen ContentLauncher<Void> r12BlockingUpdateScreenLauncher,
      R12ForceableContentLauncher r12ContentLauncher) {
    this.goBackAfterWarning = goBackAfterWarning;
    this.mainContainer = mainContainer;
    this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
    this.r12BlockingUpdateScreenLauncher = r12BlockingUpdateScreenLauncher;
    this.r12ContentLauncher = r12ContentLauncher;
  }

  /**
   * Shows the firmware update error only when the reader requires a firmware update.
   */
  @Override public void onFirmwareManifestServerResponseFailure(CardReaderInfo readerInfo) {
    // Manifest failures are ignored unless the reader cannot run without the update; the error
    // screen then carries the reader id.
    if (readerInfo.getCommsStatus()
        == CrCommsVersionResult.CR_CARDREADER_COMMS_VERSION_RESULT_FIRMWARE_UPDATE_REQUIRED) {
      ReaderWarningParameters parameters = new ReaderWarningParameters.Builder().warningType(
          ReaderWarningType.FIRMWARE_UPDATE_ERROR).cardReaderId(readerInfo.getCardReaderId())
          .build();
      readerIssueScreenRequestSink.requestReaderIssueScreen(
          new ReaderIssueScreenRequest.ShowErrorScreen(parameters));
    }
  }

  @Override public void onFirmwareUpdateStarted(CardReaderInfo readerInfo, boolean attendedUpdate) {
    // All four must hold: attended, the reader needs the blocking screen, it is not in a payment,
    // and the R12 content is not already showing; null is passed because the launcher's content
    // type is Void.
    if (attendedUpdate && readerInfo.requiresBlockingFirmwareUpdateScreen()
        && !readerInfo.isInPayment() && !r12ContentLauncher.isContentShowing()) {
      r12BlockingUpdateScreenLauncher.attemptToShowContent(null);
    }
  }

  @Override public void onFirmwareUpdateComplete(CardReaderInfo readerInfo, boolean attendedUpdate) {
    // Goes back only if a RootReaderWarningScreen is somewhere in the current path, the reader
    // needs the blocking screen, and the update was attended.
    if (mainContainer.currentPathIncludes(RootReaderWarningScreen.class) // warning screen visible
        && readerInfo.requiresBlockingFirmwareUpdateScreen()
        && attendedUpdate) {
      goBackAfterWarning.goBack();
    }
  }

  @Override public void onFirmwareUpdateError(CardReaderInfo readerInfo, boolean attendedUpdate,
      CrsFirmwareUpdateResult result) {
    // The result code does not affect the screen; every attended error gets the same
    // FIRMWARE_UPDATE_ERROR screen.
    if (attendedUpdate) {
      ReaderWarningParameters parameters = new ReaderWarningParameters.Builder().warningType(
          ReaderWarningType.FIRMWARE_UPDATE_ERROR).cardReaderId(readerInfo.getCardReaderId())
          .build();
      readerIssueScreenRequestSink.requestReaderIssueScreen(
          new ReaderIssueScreenRequest.ShowErrorScreen(parameters));
    }
  }

  @Override public void onReaderFailedToConnectAfterRebootingFwup(CardReaderInfo readerInfo) {
    // Unlike the error screens above, this warning carries no reader id.
    ReaderWarningParameters parameters = new ReaderWarningParameters.Builder().warningType(
        ReaderWarningType.POST_REBOOTING_FWUP_DISCONNECT).build();
    readerIssueScreenRequestSink.requestReaderIssueScreen(
        new ReaderIssueScreenRequest.ShowWarningScreen(parameters));
  }
}
