package com.squareup.ui.main.errors;

import com.squareup.cardreader.ui.api.ReaderWarningParameters;

/** A screen showing a card reader warning that a request's parameters describe. */
public interface ReaderWarningScreen {
  ReaderWarningParameters getInitialParameters();
}
