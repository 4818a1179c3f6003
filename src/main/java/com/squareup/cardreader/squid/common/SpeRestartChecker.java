package com.squareup.cardreader.squid.common;

/**
 * Tells whether the reader's secure processing environment (SPE) started again after it reported
 * ready once.
 */
public interface SpeRestartChecker {
  void setIgnoreFirmwareUpdateRestart(boolean ignoreFirmwareUpdateRestart);

  void onReaderReady();
}
