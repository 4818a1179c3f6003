/*
 * Detects a second reader-ready report, which signals that the secure processor restarted, and
 * reports it by throwing SpeRestartedException, unless a firmware-update restart was flagged as
 * expected.
 */
package com.squareup.cardreader.squid.common;

import javax.inject.Inject;

import shadow.timber.log.Timber;

/**
 * Keeps track of whether or not a new SPE was started
 */
public class RealSpeRestartChecker implements SpeRestartChecker {
  private boolean cardReaderReportedReady = false;
  private boolean ignoreFirmwareUpdateRestart = false;

  @Inject public RealSpeRestartChecker() {
  }

  @Override public void setIgnoreFirmwareUpdateRestart(boolean ignoreFirmwareUpdateRestart) {
    this.ignoreFirmwareUpdateRestart = ignoreFirmwareUpdateRestart;
  }

  @Override public void onReaderReady() {
    Timber.d("Checking whether app restart is needed");
    // For example, a first ready call passes; after setIgnoreFirmwareUpdateRestart(true), a second
    // ready call passes and clears the flag; a third ready call throws.
    if (cardReaderReportedReady && !ignoreFirmwareUpdateRestart) {
      throw SpeRestartedException.INSTANCE;
    }

    cardReaderReportedReady = true;
    ignoreFirmwareUpdateRestart = false;
  }
}
