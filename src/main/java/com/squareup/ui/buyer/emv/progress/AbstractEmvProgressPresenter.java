package com.squareup.ui.buyer.emv.progress;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.ui.buyer.BuyerAmountTextProvider;

import shadow.mortar.ViewPresenter;

/**
 * Base of the presenters of the EMV progress screens, which all show an {@link EmvProgressView}:
 * the action bar carries the total and the amount due in the buyer's language; each screen sets
 * its own spinner text and decides what back does.
 */
public abstract class AbstractEmvProgressPresenter extends ViewPresenter<EmvProgressView> {
  private final BuyerAmountTextProvider textProvider;

  protected AbstractEmvProgressPresenter(BuyerAmountTextProvider textProvider) {
    this.textProvider = textProvider;
  }

  @Override protected void onLoad(@Nullable Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    EmvProgressView view = getView();
    view.setTotal(textProvider.getBuyerFormattedTotalAmount());
    view.setSubtitle(textProvider.getBuyerFormattedAmountDueAutoGratuityAndTip());
  }

  /** Whether back was consumed. */
  public abstract boolean onBackPressed();
}
