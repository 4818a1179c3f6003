package com.squareup.papersignature;

import javax.inject.Inject;

/** The account's rules for signing and tipping on printed receipts. */
public class PaperSignatureSettings {
  @Inject public PaperSignatureSettings() {
  }
}
