package com.squareup.ui;

import javax.inject.Inject;

/** What a back press does in the location activity. */
public interface LocationActivityBackHandler {
  /** A back press cancels the location activity. */
  final class CancelActivityOnBackPressed implements LocationActivityBackHandler {
    @Inject public CancelActivityOnBackPressed() {
    }
  }
}
