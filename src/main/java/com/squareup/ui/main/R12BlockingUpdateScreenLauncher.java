/*
 * On each call it sends a show-warning request of type R12_BLOCKING_UPDATE to the reader issue
 * screen sink, ignoring its Void input.
 */
package com.squareup.ui.main;

import com.squareup.cardreader.dipper.ReaderIssueScreenRequestSink;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;

import javax.inject.Inject;

/**
 * Asks for the warning screen that blocks the app while an R12 installs a firmware update it
 * cannot work without.
 */
public class R12BlockingUpdateScreenLauncher implements ContentLauncher<Void> {
  private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;

  @Inject public R12BlockingUpdateScreenLauncher(
      ReaderIssueScreenRequestSink readerIssueScreenRequestSink) {
    this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
  }

  /**
   * The input is never read, so callers pass null. Each call builds and sends a fresh request.
   */
  @Override public void attemptToShowContent(Void input) {
    // Only the warning type is set; every other parameter keeps the builder's default.
    ReaderWarningParameters params = new ReaderWarningParameters.Builder()
        .warningType(ReaderWarningType.R12_BLOCKING_UPDATE)
        .build();
    readerIssueScreenRequestSink.requestReaderIssueScreen(
        new ReaderIssueScreenRequest.ShowWarningScreen(params));
  }
}
