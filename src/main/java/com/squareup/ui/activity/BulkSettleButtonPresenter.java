/*
 * Backs the bulk settle button. It decides whether the button appears, supplies its tooltip and
 * opens the bulk settle screen on click. It also hands the button a count stream taken straight
 * from the tip count scheduler.
 */
package com.squareup.ui.activity;

import com.squareup.dagger.SingleIn;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.papersignature.TendersAwaitingTipCountScheduler;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.flow.Flow;

/**
 * The action bar button to the bulk settle screen: there while buyers sign printed receipts (their
 * tips are settled later), showing how many tenders await their tip.
 */
@SingleIn(TransactionsHistoryScreen.class)
public class BulkSettleButtonPresenter {
  private final PaperSignatureSettings paperSignatureSettings;
  private final TendersAwaitingTipCountScheduler countScheduler;
  private final Flow flow;
  private final Res res;

  @Inject BulkSettleButtonPresenter(PaperSignatureSettings paperSignatureSettings,
      TendersAwaitingTipCountScheduler countScheduler, Flow flow, Res res) {
    this.paperSignatureSettings = paperSignatureSettings;
    this.countScheduler = countScheduler;
    this.flow = flow;
    this.res = res;
  }

  public boolean shouldShowButton() {
    return paperSignatureSettings.isSignOnPrintedReceiptEnabled();
  }

  public CharSequence getTooltip() {
    // The tooltip reuses the screen's title string.
    return res.getString(R.string.bulk_settle_title);
  }

  public void onBulkSettleClicked() {
    flow.set(new BulkSettleScreen());
  }

  Observable<Integer> tendersAwaitingTipCount() {
    // Package-private; BulkSettleButton subscribes to it while the button is attached.
    return countScheduler.tendersAwaitingTipCount();
  }
}
