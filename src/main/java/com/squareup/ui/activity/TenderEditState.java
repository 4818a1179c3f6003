package com.squareup.ui.activity;

import com.squareup.billhistory.model.TenderHistory;

/** A tender awaiting its tip, as edited so far: the tender with the tip typed, and how it was. */
public class TenderEditState {
  public TenderHistory tenderHistory;
  /** Whether a quick tip option was picked at least once since the tip was last cleared. */
  public boolean wasQuickTipUsed;

  public TenderEditState(TenderHistory tenderHistory) {
    this.tenderHistory = tenderHistory;
  }
}
